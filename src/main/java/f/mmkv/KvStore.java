/*
 * Declares a key-value store contract: a readiness check, opening stores by path, and registering
 * handles under a key.
 */
package f.mmkv;

import com.nativekv.KvLevel;
import com.nativekv.KvResult;

public interface KvStore {
    boolean isReady();
    KvResult openStore(String path);
    KvResult openSharedStore(String fromPath);
    void putHandle(KvLevel mng, String key, int type, String path, String encKey);
}
