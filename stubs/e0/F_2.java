package e0;

import java.util.UUID;

/** Stand-in for the Media3 engine's DRM interface; c_2 hands out one for a scheme. */
public interface F_2 {
    interface c_2 {
        F_2 a(UUID uuid);
    }
}
