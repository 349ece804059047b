// Stand-in for the Cast framework's session provider (obfuscated name): only named by the options
// provider's list of additional providers.
package u4;

public interface v_2 {
}
