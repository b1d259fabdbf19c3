package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The billing rule: a device is unpaid until a test's own call records a payment for it. */
public class LocalServerTest {

    @Test
    public void unpaidUntilAPaymentIsRecordedForThatDevice() throws Exception {
        String base = LocalServer.start();
        String order = post(base + "/pay/createOrder", "{\"goodsId\":\"" + LocalServer.GOODS_ID + "\",\"deviceId\":\"d-a\"}")
                .getAsJsonObject("data").get("outTradeNo").getAsString();
        String query = "{\"deviceId\":\"d-a\",\"outTradeNo\":\"" + order + "\"}";
        assertEquals(1, post(base + "/pay/orderQuery", query).get("code").getAsInt());
        assertTrue(post(base + "/api/expireDate", "{\"a\":\"d-a\"}").getAsJsonObject("data").get("expireDate").isJsonNull());

        LocalServer.recordPayment("d-a");
        assertEquals(0, post(base + "/pay/orderQuery", query).get("code").getAsInt());
        JsonObject dates = post(base + "/api/expireDate", "{\"a\":\"d-a\"}").getAsJsonObject("data");
        assertTrue(LocalDate.parse(dates.get("expireDate").getAsString()).isAfter(LocalDate.parse(dates.get("currentDate").getAsString())));
        // Another device stays unpaid, and a paid device cannot claim another device's order.
        assertEquals(1, post(base + "/pay/orderQuery", "{\"deviceId\":\"d-b\"}").get("code").getAsInt());
        LocalServer.recordPayment("d-b");
        assertEquals(1, post(base + "/pay/orderQuery", "{\"deviceId\":\"d-b\",\"outTradeNo\":\"" + order + "\"}").get("code").getAsInt());
    }

    private static JsonObject post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
