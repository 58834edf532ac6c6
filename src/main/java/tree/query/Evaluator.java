package tree.query;

import d.a.f.h;

public abstract class Evaluator {
    public abstract boolean matches(h root, h element);

    protected Evaluator() {
    }

    public static final class IdEvaluator extends Evaluator {
        private String id;

        public IdEvaluator(String id) {
            this.id = id;
        }

        /**
         * Exact, case-sensitive comparison. A null id throws here, while a null V() only gives
         * false.
         */
        @Override // tree.query.Evaluator
        public boolean matches(h root, h element) {
            return this.id.equals(element.V());
        }

        /**
         * Renders as "#" plus the id, e.g. "#main".
         */
        @Override // java.lang.Object
        public String toString() {
            return String.format("#%s", this.id);
        }
    }
}
