// Stand-in for an obfuscated AndroidX live data: the real androidx.lifecycle.MutableLiveData.
package androidx.lifecycle;

public class t_2<T> extends MutableLiveData<T> {
    public void i(Observer<? super T> observer) {
        observeForever(observer);
    }

    /** getValue */
    public T f() {
        return getValue();
    }

    /** setValue */
    public void n(T value) {
        setValue(value);
    }
}
