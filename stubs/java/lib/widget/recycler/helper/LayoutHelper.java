// Stand-in for lib.widget.recycler.helper.LayoutHelper (origin unknown, served by no registry): keeps
// the adapter range and the listener an adapter builds it with; the project calls nothing more of it.
package lib.widget.recycler.helper;

public class LayoutHelper {
    public final int startPosition;
    public final int itemCount;
    public final Listener listener;

    public LayoutHelper(int startPosition, int itemCount, Listener listener) {
        this.startPosition = startPosition;
        this.itemCount = itemCount;
        this.listener = listener;
    }

    public interface Listener {
    }
}
