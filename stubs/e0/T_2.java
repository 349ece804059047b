package e0;

import java.util.UUID;

/** Stand-in for the Media3 engine's DRM callback: sends a key request to the licence server. */
public interface T_2 {
    byte[] b(UUID uuid, byte[] keyRequest) throws S_2;
}
