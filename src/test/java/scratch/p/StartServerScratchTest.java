package scratch.p;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartServerScratchTest {
    @Test
    public void start() throws Exception {
        System.setProperty("start.seconds", "40");
        System.setProperty("start.png", "/tmp/P-start.png"); System.setProperty("start.taps", "2:同意");
        new AppStartCopy().start();
        for (String p : new String[]{"/config/com.soltalia.sand.m_taptap.1.json", "/api/getInfo", "/api/getNeed", "/api/info", "/api/getDeviceMatchStatus", "/api/send", "/log/send2",
                "/pay/goodsList", "/pay/createOrder", "/pay/orderQuery", "/api/expireDate", "/files/icon1.png", "/files/icon2.png", "/files/app1.apk"}) {
            System.out.println("P> " + p + " x" + LocalServer.received(p).size() + " " + (LocalServer.received(p).isEmpty() ? "" : LocalServer.received(p).get(0)));
        }
    }
}
