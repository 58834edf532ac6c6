/*
 * Callbacks for NodeTraversor: head on entry, tail after a node's children.
 */
package tree.query;

import org.jsoup.nodes.Node;

public interface NodeVisitor {
    void head(Node node, int depth);

    void tail(Node node, int depth);
}
