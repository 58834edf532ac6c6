package tree.query;

import org.jsoup.nodes.Element;

public abstract class Evaluator {
    public abstract boolean matches(Element root, Element element);

    protected Evaluator() {
    }

    public static final class IdEvaluator extends Evaluator {
        private String id;

        public IdEvaluator(String id) {
            this.id = id;
        }

        /**
         * Exact, case-sensitive comparison. A null id throws here, while a null id() only gives
         * false.
         */
        @Override
        public boolean matches(Element root, Element element) {
            return this.id.equals(element.id());
        }

        /**
         * Renders as "#" plus the id, e.g. "#main".
         */
        @Override
        public String toString() {
            return String.format("#%s", this.id);
        }
    }
}
