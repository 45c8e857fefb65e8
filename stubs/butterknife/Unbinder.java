// Stand-in for ButterKnife's Unbinder: what bind() returns; unbinding does nothing here.
package butterknife;

public interface Unbinder {
    Unbinder EMPTY = new Unbinder() {
    };

    default void unbind() {
    }
}
