package render;

/** The renderers an app hands the facade for its players; the engine here renders nothing. */
public interface RendererFactory {
}
