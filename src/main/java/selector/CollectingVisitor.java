/*
 * Tree visitor that, on entering each node, tests element nodes against an evaluator and appends
 * each match to a shared result list in visit order. Leaving a node does nothing.
 */
package selector;

import nodes.Element;
import nodes.Node;

/**
 * Collects and filters elements in a DOM tree.
 */
public class CollectingVisitor implements NodeVisitor {

    public final Element root;
	public final Elements results;
	public final Evaluator evaluator;
	
	public CollectingVisitor(Element root, Elements results, Evaluator evaluator) {
		this.root = root;
		this.results = results;
		this.evaluator = evaluator;
	}

	@Override
	public void head(Node node, int depth) {
        if (node instanceof Element) {
			Element el = (Element) node;
			if (evaluator.matches(this.root, el))
				results.add(el);
		}
	}

    @Override
    public void tail(Node node, int depth) {
	}
}
