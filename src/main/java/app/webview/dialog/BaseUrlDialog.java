/*
 * Shows a full-screen dialog for a URL and leaves the layout, view setup and cleanup to
 * subclasses. onCreate sets the layout from getLayoutId, stretches the window, wires the back
 * button to dismiss, and routes every dismissal to onDismissed. It calls initViews last, after the
 * content view exists.
 */
package app.webview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirotro.cmlib.R;

public class BaseUrlDialog extends Dialog {
    public String url = null;
    public BaseUrlDialog(Context context, String url) {
        super(context, R.style.dialog_theme);
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        // Set after setContentView so the window fills the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.mBtnBack).setOnClickListener(backClickListener);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
        initViews();
    }

    // Subclasses supply the layout
    public int getLayoutId(){
        // The base version throws a NullPointerException, so onCreate fails unless a subclass
        // overrides this.
        throw null;
    }

    // Subclasses set up their views
    public void initViews(){
        throw null;
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.mBtnBack){
                dismiss();
            }
        }
    };

    // Subclasses release their resources
    public void onDismissed(){
        throw null;
    }
}
