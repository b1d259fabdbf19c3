package com.dalvevan.boostt.special.widgets.view.result;

import app.core.module.main.boost.support.widget.result.model.ResultData;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletro.gg.ls.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Result card under the cleaned figure: a title and the cleaned size.
 */
public class NewRpResultView extends LinearLayout {

  public NewRpResultView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setResultData(ResultData data) {
    TextView titleView = findViewById(R.id.boost_tag_result_title_tv);
    TextView sizeView = findViewById(R.id.boost_tag_result_size_tv);
    // Without a title the layout's own text stays.
    if (data.title != null) {
      titleView.setText(data.title);
    }

    // Up to two decimals with no trailing zeros: 12.0 shows "12", 12.5 shows "12.5" and 0.456
    // shows "0.46".
    DecimalFormat format = new DecimalFormat("#0.##");
    DecimalFormatSymbols dfs = format.getDecimalFormatSymbols();
    // The separator is forced to '.', so locales that use a comma still show "1.5".
    dfs.setDecimalSeparator('.');
    format.setDecimalFormatSymbols(dfs);
    // A missing unit shows as an empty string after the space, never as "null".
    String unit = data.unit == null ? "" : data.unit;
    sizeView.setText(getContext().getString(R.string.boost_tag_result_size_info,
                                            format.format(data.size) + " " + unit));
  }
}
