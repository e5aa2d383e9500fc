// Stand-in for the Play services Task: the result of an asynchronous call.
package c.b.b.b.i;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i<T> {
    private boolean complete;
    private T result;
    private final List<d_2<T>> listeners = new ArrayList<>();

    /** A task that has already completed successfully with the given result. */
    public static <T> i<T> forResult(T result) {
        i<T> task = new i<>();
        task.setResult(result);
        return task;
    }

    /** Completes the task successfully; waiting listeners are called on the main looper. */
    public void setResult(T result) {
        List<d_2<T>> waiting;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (d_2<T> listener : waiting) deliver(listener);
    }

    /** isSuccessful */
    public synchronized boolean p() {
        return complete;
    }

    /** getResult */
    public synchronized T l() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        return result;
    }

    /** addOnCompleteListener */
    public i<T> b(d_2<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    private void deliver(d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }
}
