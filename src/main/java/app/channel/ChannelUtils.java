/*
 * Returns the "channel" metadata value from ApkInstaller; when it equals one of the three listed
 * values, the value read by ChannelReader replaces it unless that read is empty.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

import app.privacy.ApkInstaller;
import sdk.channel.ChannelReader;

public class ChannelUtils {

    public static String getChannel(Context context) {
        String channel = ApkInstaller.getMetaData(context, "channel");
        if (TextUtils.equals(channel, "tt") || TextUtils.equals(channel, "tt2") || TextUtils.equals(channel, "m_tt")) {
            String c = ChannelReader.readChannel(context);
            if (!TextUtils.isEmpty(c)) {
                channel = c;
            }
        }

        return channel;
    }
}
