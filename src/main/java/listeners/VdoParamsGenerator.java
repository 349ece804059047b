package listeners;

/** Handed to PlayerControlView.setVdoParamsGenerator by apps; the base controls call nothing on it. */
public interface VdoParamsGenerator {
}
