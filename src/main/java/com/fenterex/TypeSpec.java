/*
 * Records a type's id, taken from its header, plus a name and an entry array that are set later.
 */
package com.fenterex;

public class TypeSpec {
   private String name;
   private long[] entries;
   private short id;

   public TypeSpec(TypeHeader typeHeader) {
      this.id = typeHeader.getId();
   }

   @Override
   public String toString() {
      return "TypeSpec{name='" + this.name + "', id=" + this.id + '}';
   }

   public String getName() {
      return this.name;
   }

   public short getId() {
      return this.id;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setEntries(long[] entries) {
      this.entries = entries;
   }

   public boolean hasEntry(int i) {
      // Needs setEntries first, since entries starts null; with three entries, index 2 gives true
      // and index 3 gives false.
      return i < this.entries.length;
   }
}
