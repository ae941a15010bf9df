/*
 * Holds the file offset, data size, flags and resource of one resource chunk, narrowing long
 * inputs to int through AccountStore.
 */
package com.fenterex;

public class ResourceChunk extends BaseEntry {
   private int fileOffset;
   private ResourceEntry resource;
   private int dataSize;
   private byte flags;

   public ResourceChunk(int size, long offset) {
      super(513, size, offset);
   }

   public int getDataSize() {
      return this.dataSize;
   }

   public short getFlags() {
      // Masks the stored byte so that flags read back unsigned, from 0 to 255.
      return (short)(this.flags & 255);
   }

   public int getFileOffset() {
      return this.fileOffset;
   }

   public ResourceEntry getResource() {
      return this.resource;
   }

   public void setFileOffset(long offset) {
      this.fileOffset = AccountStore.toInt(offset);
   }

   public void setDataSize(long size) {
      this.dataSize = AccountStore.toInt(size);
   }

   public void setResource(ResourceEntry resourceEntry) {
      this.resource = resourceEntry;
   }

   public void setFlags(short flags) {
      // Keeps only the low 8 bits, so setting 300 stores 44 and getFlags then returns 44.
      this.flags = (byte)flags;
   }
}
