// Stand-in for the ByteDance DP short-video SDK's draw listener (not served by any registry): the
// callbacks the app implements; the stand-in feed calls page change, play and pause.
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPDrawListener {
    void onDPPageChange(int position);

    void onDPVideoOver(Map<String, Object> extraMap);

    void onDPVideoPlay(Map<String, Object> extraMap);

    void onDPVideoPause(Map<String, Object> extraMap);

    void onDPVideoContinue(Map<String, Object> extraMap);

    void onDPRefreshFinish();

    void onDPClickAuthorName(Map<String, Object> extraMap);

    void onDPClickAvatar(Map<String, Object> extraMap);

    void onDPClickLike(boolean isLiked, Map<String, Object> extraMap);

    void onDPClose();

    void onDPClickComment(Map<String, Object> extraMap);
}
