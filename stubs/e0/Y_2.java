package e0;

import android.media.MediaDrm;
import android.util.Pair;

import java.util.Map;

/**
 * Stand-in for the Media3 engine's offline licence helper: j() restores a stored key set on the
 * manager's DRM and answers its remaining licence and playback seconds.
 */
public class Y_2 {
    private final h_2 manager;

    public Y_2(h_2 manager, v_2.a_2 eventDispatcher) {
        this.manager = manager;
    }

    public Pair<Long, Long> j(byte[] keySetId) throws n_2.a_2 {
        F_2 drm = manager.provider.a(manager.uuid);
        if (!(drm instanceof N_2)) {
            throw new n_2.a_2(new Z_2(null));
        }
        MediaDrm mediaDrm = ((N_2) drm).drm;
        try {
            byte[] session = mediaDrm.openSession();
            try {
                mediaDrm.restoreKeys(session, keySetId);
                Map<String, String> status = mediaDrm.queryKeyStatus(session);
                return Pair.create(Long.parseLong(status.get("LicenseDurationRemaining")),
                        Long.parseLong(status.get("PlaybackDurationRemaining")));
            } finally {
                mediaDrm.closeSession(session);
            }
        } catch (Exception e) {
            throw new n_2.a_2(e);
        } finally {
            mediaDrm.close();
        }
    }
}
