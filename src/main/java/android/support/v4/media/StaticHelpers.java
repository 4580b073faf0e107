/*
 * Collects small static routines: checks that throw ClassCastException, conversions between a
 * 1-based four-value view state and Android view visibility, and helpers that build message
 * strings from prefixes, numbers, exceptions and ASN.1 values. applyState, stateName, stateOf and
 * stateFromVisibility share one numbering, so a value from stateOf can be passed on to applyState
 * or stateName. The octet helpers read an OCTET STRING at a given index of an ASN.1 sequence. No
 * state is kept, and every result depends only on the arguments.
 */
package android.support.v4.media;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;

import androidx.fragment.app.FragmentManager;

import arrays.IntArrayFactory;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.util.Arrays;

/**
 * Static helpers that throw on failed casts, convert 1-based view-state values, and assemble
 * message strings.
 */
public abstract class StaticHelpers {
   /**
    * The argument is ignored and the method always throws, so code after a call to it is never
    * reached.
    */
   public static void throwClassCastException(Object obj) {
      throw new ClassCastException();
   }

   /**
    * A null argument passes; anything else throws ClassCastException.
    */
   public static void requireNull(Object obj) {
      if (obj != null) {
         throw new ClassCastException();
      }
   }

   /**
    * Same rule as requireNull, for a Parcelable argument.
    */
   public static void requireNullParcelable(Parcelable parcelable) {
      if (parcelable != null) {
         throw new ClassCastException();
      }
   }

   /**
    * Java uses only the low five bits of a shift count, so out-of-range states wrap: state -1
    * shifts by -2, which acts as 30 and gives 1 << 30, and state 33 gives 1 again.
    */
   public static final int bitFlagOf(int state) {
      if (state == 0) {
         // The value 0 is not a valid state, and throw null raises NullPointerException for it.
         throw null;
      } else {
         // Turns a 1-based value into a bit flag. For example, 1 gives 1 and 3 gives 4.
         return 1 << state - 1;
      }
   }

   /**
    * int addition wraps on overflow: sum(Integer.MAX_VALUE, 1, 0, 0) gives Integer.MIN_VALUE.
    */
   public static int sum(int first, int second, int third, int fourth) {
      return first + second + third + fourth;
   }

   // state is 1-based: 1 removes the view from its parent, 2..4 set VISIBLE, GONE, INVISIBLE
   public static final void applyState(int state, View view) {
      // A value of 0 is rejected with NullPointerException, the same as in bitFlagOf().
      if (state == 0) {
         throw null;
      } else {
         // The 1-based value becomes 0..3; a negative state gives a negative index that matches no
         // branch and returns early, just like a value above 4.
         int index = state - 1;
         int visibility;
         ViewGroup parent;
         StringBuilder builder;
         String suffix;
         if (index != 0) {
            if (index != 1) {
               if (index != 2) {
                  if (index != 3) {
                     // Values above 4 leave the view untouched.
                     return;
                  }

                  // The log text is built only when FragmentManager has verbose logging on, so the
                  // string work is skipped otherwise.
                  if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                     builder = (new StringBuilder()).append("SpecialEffectsController: Setting view ").append(view);
                     suffix = " to INVISIBLE";
                     Log.v("FragmentManager", builder.append(suffix).toString());
                  }

                  visibility = View.INVISIBLE;
               } else {
                  if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                     builder = (new StringBuilder()).append("SpecialEffectsController: Setting view ").append(view);
                     suffix = " to GONE";
                     Log.v("FragmentManager", builder.append(suffix).toString());
                  }

                  visibility = View.GONE;
               }
            } else {
               if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                  builder = (new StringBuilder()).append("SpecialEffectsController: Setting view ").append(view);
                  suffix = " to VISIBLE";
                  Log.v("FragmentManager", builder.append(suffix).toString());
               }

               visibility = View.VISIBLE;
            }

            // One setVisibility call serves the three visibility branches; only the removal branch
            // skips it.
            view.setVisibility(visibility);
         } else {
            // Removal happens only when the view has a parent; a detached view is left as it is.
            parent = (ViewGroup)view.getParent();
            // A parent that is not a ViewGroup has already made the cast above throw
            // ClassCastException.
            if (parent != null) {
               if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                  builder = (new StringBuilder()).append("SpecialEffectsController: Removing view ").append(view);
                  suffix = " from container ";
                  Log.v("FragmentManager", builder.append(suffix).append(parent).toString());
               }

               parent.removeView(view);
            }
         }

      }
   }

   /**
    * Names the 1-based states used by applyState(). Any other value, including 0, gives "null".
    */
   public static String stateName(int state) {
      String name;
      if (state == 1) {
         name = "REMOVED";
      } else if (state == 2) {
         name = "VISIBLE";
      } else if (state == 3) {
         name = "GONE";
      } else if (state == 4) {
         name = "INVISIBLE";
      } else {
         // Unknown values give the four-letter text "null", not a null reference, so callers
         // always get a String.
         name = "null";
      }

      return name;
   }

   /**
    * Follows the same pattern as stateName for a separate three-value code; the two numberings
    * share values but not meanings, so 2 is VISIBLE in one and ADDING in the other.
    */
   public static String lifecycleImpactName(int state) {
      String name;
      if (state == 1) {
         name = "NONE";
      } else if (state == 2) {
         name = "ADDING";
      } else if (state == 3) {
         name = "REMOVING";
      } else {
         name = "null";
      }

      return name;
   }

   public static int stateOf(View view) {
      int state;
      // A VISIBLE view with alpha 0 is reported as INVISIBLE (4).
      if (view.getAlpha() == 0.0F && view.getVisibility() == View.VISIBLE) {
         state = 4;
      } else {
         // Any other visibility goes to stateFromVisibility, so a value outside the three known
         // constants throws.
         state = stateFromVisibility(view.getVisibility());
      }

      return state;
   }

   /**
    * This is the inverse of the mapping in applyState(): VISIBLE 0 gives 2, INVISIBLE 4 gives 4, and
    * GONE 8 gives 3. Any other visibility throws.
    */
   public static int stateFromVisibility(int visibility) {
      if (visibility != View.VISIBLE) {
         if (visibility != View.INVISIBLE) {
            if (visibility != View.GONE) {
               // For example, visibility 5 throws with the message "Unknown visibility 5".
               throw new IllegalArgumentException(concat("Unknown visibility ", visibility));
            } else {
               return 3;
            }
         } else {
            return 4;
         }
      } else {
         return 2;
      }
   }

   /**
    * The builder comes back unfinished so callers can keep appending, for example through
    * finishWith; a null text appends "null".
    */
   public static StringBuilder builderOf(String text) {
      return (new StringBuilder()).append(text);
   }

   public static StringBuilder builderOf(String first, String second) {
      return (new StringBuilder()).append(first).append(second);
   }

   public static StringBuilder builderOf(String first, String second, String third) {
      // Unlike the shorter forms, this starts from new StringBuilder(first), so a null first throws
      // NullPointerException.
      return (new StringBuilder(first)).append(second).append(third);
   }

   public static ASN1ObjectIdentifier internedOid(String identifier) {
      // intern() returns one shared instance for equal identifiers.
      return (new ASN1ObjectIdentifier(identifier)).intern();
   }

   /**
    * The + operator turns a null prefix into the text "null"; the overloads below start from new
    * StringBuilder(prefix) and throw NullPointerException for a null prefix instead.
    */
   public static String concat(String prefix, String text) {
      return prefix + text;
   }

   public static String concat(String prefix, int value) {
      return (new StringBuilder(prefix)).append(value).toString();
   }

   public static String concat(String prefix, int value, String suffix) {
      return (new StringBuilder(prefix)).append(value).append(suffix).toString();
   }

   /**
    * append(Object) writes the exception's toString, its class name and message, and writes "null"
    * for a null exception.
    */
   public static String concat(String prefix, IOException e) {
      return (new StringBuilder(prefix)).append(e).toString();
   }

   public static String concat(String prefix, Exception e) {
      return (new StringBuilder(prefix)).append(e).toString();
   }

   public static String concat(String prefix, String middle, String suffix) {
      return (new StringBuilder(prefix)).append(middle).append(suffix).toString();
   }

   /**
    * The finish helpers append into the caller's builder and so change it. For example,
    * builderOf("size ") followed by finishWith(sb, 3, "!") gives "size 3!".
    */
   public static String finishWith(StringBuilder sb, int value, String suffix) {
      sb.append(value);
      sb.append(suffix);
      return sb.toString();
   }

   /**
    * getName gives the binary name, with $ between nested class names.
    */
   public static String finishWithClassName(Class cls, StringBuilder sb, String suffix) {
      sb.append(cls.getName());
      sb.append(suffix);
      return sb.toString();
   }

   public static String concat(String prefix, ASN1ObjectIdentifier oid) {
      return (new StringBuilder(prefix)).append(oid).toString();
   }

   public static String concat(String prefix, ASN1ObjectIdentifier oid, String suffix) {
      return (new StringBuilder(prefix)).append(oid).append(suffix).toString();
   }

   public static String finishWithSize(ASN1Sequence seq, StringBuilder sb) {
      sb.append(seq.size());
      return sb.toString();
   }

   public static String finishWithTagNumber(ASN1TaggedObject taggedObject, StringBuilder sb) {
      sb.append(taggedObject.getTagNo());
      return sb.toString();
   }

   /**
    * getMessage may be null, in which case the text "null" is appended.
    */
   public static String finishWithMessage(IOException e, StringBuilder sb) {
      sb.append(e.getMessage());
      return sb.toString();
   }

   public static String finishWithMessage(GeneralSecurityException generalSecurityException, StringBuilder sb) {
      sb.append(generalSecurityException.getMessage());
      return sb.toString();
   }

   /**
    * Unlike finishWithMessage, this calls toString on the exception, so a null exception throws
    * NullPointerException here.
    */
   public static String finishWithText(Exception e, StringBuilder sb) {
      sb.append(e.toString());
      return sb.toString();
   }


   public static int[] oneBasedValues() {
      return IntArrayFactory.create(13);
   }

   /**
    * The target is a HashSet, so duplicate arguments are stored once, and nothing reports whether
    * a value was new.
    */
   public static void addAll(HashSet hashSet, String first, String second, String third, String fourth) {
      hashSet.add(first);
      hashSet.add(second);
      hashSet.add(third);
      hashSet.add(fourth);
   }

   public static byte[] octetsCopyAt(ASN1Sequence seq, int index) {
      // getInstance throws IllegalArgumentException when the element at the index is not an octet
      // string.
      ASN1OctetString oct = ASN1OctetString.getInstance(seq.getObjectAt(index));
      // octetsCopyAt returns a copy made with Arrays.clone, while octetsAt returns what getOctets
      // gives without cloning it.
      return Arrays.clone(oct.getOctets());
   }

   public static byte[] octetsAt(ASN1Sequence seq, int index) {
      ASN1OctetString oct = ASN1OctetString.getInstance(seq.getObjectAt(index));
      return oct.getOctets();
   }
}
