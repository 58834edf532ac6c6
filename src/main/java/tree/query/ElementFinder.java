/*
 * Collects every Element at or below root that an Evaluator accepts, in the order each is first
 * entered during a depth-first walk. select builds an empty ElementList, lets NodeTraversor drive
 * a CollectingVisitor over the tree, and returns the filled list.
 */
package tree.query;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class ElementFinder {
    public static ElementList select(Evaluator eval, Element root) {
        ElementList elements = new ElementList();
        // The walk starts at root itself, so root is returned when it matches.
        NodeTraversor.traverse(new CollectingVisitor(root, elements, eval), root);
        return elements;
    }

    private static class CollectingVisitor implements NodeVisitor {
        private final Element root;
        private final ElementList results;
        private final Evaluator eval;

        CollectingVisitor(Element root, ElementList elements, Evaluator evaluator) {
            this.root = root;
            this.results = elements;
            this.eval = evaluator;
        }

        /**
         * Matching happens only on entry, so tail stays empty. Only Element nodes are tested, and every
         * test receives the same root.
         */
        @Override
        public void head(Node node, int depth) {
            if (node instanceof Element) {
                Element el = (Element) node;
                if (this.eval.matches(this.root, el)) {
                    this.results.add(el);
                }
            }
        }

        @Override
        public void tail(Node node, int depth) {
        }
    }
}
