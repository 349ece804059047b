package U;

import java.io.IOException;

/** Stand-in for the Media3 engine's data source: loads what a data spec names, whole. */
public interface g_2 {
    /**
     * Returns the whole content in one call, where Media3's DataSource is opened, read in parts
     * and closed.
     */
    byte[] a(o_2 spec) throws IOException;

    /** Data source factory. */
    interface a_2 {
        g_2 a();
    }
}
