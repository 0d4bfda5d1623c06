/*
 * Mutable state for a parse pass: character and byte buffers, position and length counters, range
 * bounds, a label, an untyped item list and a handler.
 */
package app.archive;

import java.util.ArrayList;

 public class ParseState {
      public char[] buffer;
        /**
         * mode starts at -1, while position and length start at 0.
         */
        public int position, length, mode = -1;
        public int count, level;
        public byte[] bytes;
        public boolean closed;
        public long size = 0;
        public long start = 0, end = 0;
        public long total;

        public String label;

        public int index;
        public int offset;
        public boolean enabled;
        
        public ParseState() {}
        
        public ArrayList items;
        public Object handler; 
    }
