package tree.query;

import d.a.f.h;
import d.a.f.l;

public class ElementFinder {
    /**
     * Walks the whole subtree under root, root itself included, and returns the matching elements
     * in visiting order. The result is an empty list when nothing matches.
     */
    public static ElementList select(Evaluator eval, h root) {
        ElementList elements = new ElementList();
        NodeTraversor.traverse(new CollectingVisitor(root, elements, eval), root);
        return elements;
    }

    private static class CollectingVisitor implements NodeVisitor {
        private final h root;
        private final ElementList results;
        private final Evaluator eval;

        CollectingVisitor(h root, ElementList elements, Evaluator evaluator) {
            this.root = root;
            this.results = elements;
            this.eval = evaluator;
        }

        /**
         * Matching happens only on entry, so tail stays empty. Only h nodes are tested, and every
         * test receives the same root.
         */
        @Override
        public void head(l node, int i) {
            if (node instanceof h) {
                h el = (h) node;
                if (this.eval.matches(this.root, el)) {
                    this.results.add(el);
                }
            }
        }

        @Override
        public void tail(l node, int i) {
        }
    }
}
