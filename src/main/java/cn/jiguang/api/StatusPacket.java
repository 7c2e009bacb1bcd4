/*
 * Adds a single integer status code to BasePacket. When the error-message flag is set, the code is
 * read from the body through ErrorCodeReader. It is written with writeInt2 only when non-negative,
 * and toString includes it.
 */
package cn.jiguang.api;

import java.nio.ByteBuffer;

import cn.jiguang.api.codec.ErrorCodeReader;

public abstract class StatusPacket extends BasePacket {
   private static final String TO_STRING_PREFIX;
   /**
    * A negative value means writeBody emits nothing for this field.
    */
   public int code;


   public StatusPacket(int command, int version, long requestId, long userId, int code, String message) {
      super(false, command, version, requestId, -1, userId);
      this.code = code;
   }

   public StatusPacket(Object head, ByteBuffer buffer) {
      super(false, head, buffer);
   }

   public StatusPacket(ByteBuffer buffer, byte[] bytes) {
      super(false, buffer, bytes);
   }

   static {
      // Decodes the XOR-masked prefix string.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;

      // Uses the same position-modulo-5 XOR scheme as RemoteServiceHelper's initializer, with its
      // own five keys.
      do {
         byte key;
         switch(index % 5) {
         case 0:
            key = 99;
            break;
         case 1:
            key = 66;
            break;
         case 2:
            key = 120;
            break;
         case 3:
            key = 29;
            break;
         default:
            key = 70;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      } while(length > index);

      TO_STRING_PREFIX = (new String(chars)).intern();
   }

   @Override
   protected void parseBody() {
      // Without the flag, code keeps whatever value it already had, such as the one passed to the
      // first constructor.
      if(this.isNeedParseeErrorMsg()) {
         this.code = ErrorCodeReader.readCode(this.body, this);
      }

   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(TO_STRING_PREFIX).append(this.code).append('}').toString();
   }

   @Override
   protected void writeBody() {
      // Zero counts as a valid code and is written.
      if(this.code >= 0) {
         this.writeInt2(this.code);
      }

   }
}
