/*
 * Pairs a long combiner ID with one double Combiner_IValue reading, offering getters, setters and
 * a debug string; neither value is checked when set.
 */
package com.altania.wapp.business.plant;

public class Combiner
    {
        private long CombinerId;

        private double Combiner_IValue;

        /**
         * Both arguments are stored exactly as given, and the explicit super() only runs Object's
         * constructor.
         */
        public Combiner(long combinerId, double combiner_IValue)
        {
            super();
            CombinerId = combinerId;
            Combiner_IValue = combiner_IValue;
        }

        /**
         * @return the combinerId
         */
        public long getCombinerId()
        {
            return CombinerId;
        }

        /**
         * @param combinerId the combinerId to set
         */
        public void setCombinerId(long combinerId)
        {
            CombinerId = combinerId;
        }

        /**
         * @param combiner_IValue the combiner_IValue to set
         */
        public void setCombiner_IValue(double combiner_IValue)
        {
            Combiner_IValue = combiner_IValue;
        }

        /**
         * @return the iValue
         */
        public double getCombiner_IValue()
        {
            return Combiner_IValue;
        }

        @Override
        public String toString()
        {
            // Prints both fields, with the ID as a plain long and the reading in Java's default
            // double format.
            return "Combiner [CombinerId=" + CombinerId + ", Combiner_IValue=" + Combiner_IValue + "]";
        }

    }
