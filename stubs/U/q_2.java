package U;

/** Stand-in for the Media3 engine's HTTP data source; b_2 is its factory. */
public interface q_2 {
    interface b_2 {}
}
