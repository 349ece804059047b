// Stand-in for the Play services task failure listener (Play Integrity stand-in, see README).
package listeners;

public interface FailureListener {
    void onFailure(Exception exception);
}
