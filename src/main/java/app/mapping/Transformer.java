package app.mapping;

/**
 * Contract for resolving a producer to an output value.
 */
public interface Transformer {
    /**
     * Produce the configured value.
     *
     * @param producer lazy producer
     * @return produced value
     */
    Object resolve(Producer producer);
    /**
     * Supplier of deferred value production.
     */
    interface Producer {
        /**
         * Produce the deferred value.
         *
         * @return deferred value
         */
        Object supply();
    }
}
