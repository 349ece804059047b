// Stand-in for the Play services task success listener (Play Integrity stand-in, see README).
package listeners;

public interface SuccessListener {
    void onSuccess(Object result);
}
