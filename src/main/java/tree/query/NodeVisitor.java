package tree.query;

import d.a.f.l;

/**
 * head runs before a node's descendants and tail after them. The int is the depth below the start
 * node, which is 0.
 */
public interface NodeVisitor {
    void head(l node, int i);

    void tail(l node, int i);
}
