package e0;

/** Stand-in for the Media3 engine's placeholder DRM, used where no DRM can be opened. */
public class C_2 implements F_2 {}
