/*
 * Walks a node tree depth-first without recursion. It calls head on entering each node and tail
 * after that node's children, with root at depth 0.
 */
package tree.query;

import org.jsoup.nodes.Node;

public class NodeTraversor {
    public static void traverse(NodeVisitor visitor, Node root) {
        Node node = root;
        int depth = 0;
        while (node != null) {
            visitor.head(node, depth);
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                depth++;
            } else {
                while (node.nextSibling() == null && depth > 0) {
                    visitor.tail(node, depth);
                    node = node.parentNode();
                    depth--;
                }
                visitor.tail(node, depth);
                // Stopping on the return to root keeps the root's own siblings out of the walk.
                if (node == root) {
                    break;
                }
                node = node.nextSibling();
            }
        }
    }
}
