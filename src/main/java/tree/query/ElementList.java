package tree.query;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;

public class ElementList extends ArrayList<Element> {
    public ElementList() {
    }

    public ElementList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Fills the copy with each element's own clone() rather than the shared references
     * ArrayList.clone would keep. Size and order are kept.
     */
    @Override
    public ElementList clone() {
        ElementList clone = new ElementList(size());
        Iterator<Element> it = iterator();
        while (it.hasNext()) {
            clone.add(it.next().clone());
        }
        return clone;
    }

    /**
     * Joins text() of each element with newlines. No separator is added while the builder is still
     * empty, so text() values "a","b" give "a\nb", and "","b" give just "b".
     */
    public String toText() {
        StringBuilder sb = StringUtil.borrowBuilder();
        Iterator<Element> it = iterator();
        while (it.hasNext()) {
            Element element = it.next();
            if (sb.length() != 0) {
                sb.append("\n");
            }
            sb.append(element.text());
        }
        return StringUtil.releaseBuilder(sb);
    }

    @Override
    public String toString() {
        return toText();
    }
}
