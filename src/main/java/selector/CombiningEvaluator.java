/*
 * Evaluators built from other evaluators: Or matches when any child matches, and And matches only
 * when all of them do. Both read a shared list together with a cached count. The count must be
 * refreshed through updateCount after the list changes, because matching loops up to count rather
 * than to the list size.
 */
package selector;

import internal.StringUtil;
import nodes.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class CombiningEvaluator extends Evaluator {
    public final ArrayList<Evaluator> evaluators = new ArrayList<>();
    /**
     * Number of evaluators that matches examines. While it is zero, Or returns false and And
     * returns true.
     */
    public int count = 0;

    public void updateCount() {
        this.count = this.evaluators.size();
    }

    public static final class Or extends CombiningEvaluator {
        public Or(Evaluator... evaluators) {
            List<Evaluator> list = Arrays.asList(evaluators);
            if (this.count > 1)
                this.evaluators.add(new And(list));
            else // 1 or less
                this.evaluators.addAll(list);
            this.updateCount();
        }

        public Or() {
        }

        /**
         * Checks the children in list order and stops at the first one that matches.
         */
        @Override
        public boolean matches(Element root, Element node) {
            for (int i = 0; i < count; i++) {
                // return true if any one of the evaluators match.
                Evaluator s = evaluators.get(i);
                if (s.matches(root, node)) return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return StringUtil.join(evaluators, ", ");
        }
    }

    public static final class And extends CombiningEvaluator {
        /**
         * Create an evaluator that ANDs the provided evaluators.
         *
         * @param evaluators evaluators to combine
         */
        public And(Collection<Evaluator> evaluators) {
            this.evaluators.addAll(evaluators);
            updateCount();
        }

        public And(Evaluator... evaluators) {
            this(Arrays.asList(evaluators));
        }

        /**
         * Checks the children from last to first, so with [A, B] B is tested before A, and stops
         * at the first one that fails.
         */
        @Override
        public boolean matches(Element root, Element node) {
            for (int i = count - 1; i >= 0; i--) {
                // return false if any one of the evaluators does not match.
                Evaluator s = evaluators.get(i);
                if (!s.matches(root, node)) return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return StringUtil.join(evaluators, "");
        }
    }
}
