/*
 * Turns parcel data back into objects for one of twenty-nine types, selected by the kind index
 * fixed at construction, and makes typed arrays for the same index. createFromParcel either hands
 * off to a type's own CREATOR or constructor, or reads the fields itself in the order they were
 * written (media descriptions, rating values, forward date validators and scan filters). Types
 * whose CREATOR is not reachable from here are looked up by class name through creatorOf on every
 * call. The instance keeps no state beyond kind, so one object per index can serve any number of
 * unparcel calls.
 */
package android.support.v4.media;

import android.support.v4.os.ResultReceiver;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.versionedparcelable.ParcelImpl;

import com.google.android.material.badge.BadgeState;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;

import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import java.lang.reflect.Field;

/**
 * One creator serves many types, and kind picks which one. createFromParcel and newArray must map
 * each index to the same class. Any value outside 0..27 falls through to ScanResult.
 */
public final class MultiTypeCreator implements Parcelable.Creator {
   /**
    * Index that picks the type; it is final, so every call on one instance yields the same class.
    */
   public final int kind;

   public MultiTypeCreator(int kind) {
      this.kind = kind;
   }

   @Override
   public Object createFromParcel(Parcel in) {
      // Each case must consume exactly the bytes its writer produced; reading one value too many
      // or too few shifts every later read from the same parcel.
      switch(this.kind) {
      case 0:
         return new MediaBrowserCompat.MediaItem(in);
      case 1: {
         // The SDK level is captured up front because it decides below whether the framework media
         // URI is used at all.
         int sdkInt = Build.VERSION.SDK_INT;
         // A null framework description yields a null compat object rather than an exception.
         MediaDescription description = MediaDescription.CREATOR.createFromParcel(in);
         MediaDescriptionCompat compat;
         if (description != null) {
            String mediaId = description.getMediaId();
            CharSequence title = description.getTitle();
            CharSequence subtitle = description.getSubtitle();
            CharSequence descriptionText = description.getDescription();
            Bitmap iconBitmap = description.getIconBitmap();
            Uri iconUri = description.getIconUri();
            Bundle extras = description.getExtras();
            Uri mediaUriExtra;
            // Without extras there is nowhere for the helper keys to be, so the URI can only come
            // from the framework field further down.
            if (extras != null) {
               // The class loader is set before the Uri is pulled out of the extras as a
               // Parcelable.
               extras.setClassLoader(MediaSessionCompat.class.getClassLoader());
               mediaUriExtra = extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
            } else {
               mediaUriExtra = null;
            }

            // the media URI travelled inside the extras; strip the helper keys again
            if (mediaUriExtra != null) {
               // If only the two helper keys are present, the sender had no extras of its own, so
               // extras go back to null. Otherwise only the helper keys are removed and the
               // sender's own entries stay.
               if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                  extras = null;
               } else {
                  // Removing an absent key does nothing. For example, extras holding MEDIA_URI and
                  // "genre" but no NULL_BUNDLE_FLAG have size 2 yet fail the flag check, so they
                  // come out as just {"genre"}.
                  extras.remove("android.support.v4.media.description.MEDIA_URI");
                  extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
               }
            }

            // A URI found in the extras wins. Otherwise the framework value is used only on API 23
            // and up, and null below that.
            Uri mediaUri = mediaUriExtra == null ? (sdkInt >= Build.VERSION_CODES.M ? description.getMediaUri() : null) : mediaUriExtra;
            // Arguments go in the order id, title, subtitle, description, icon bitmap, icon URI,
            // extras, media URI; swapping two of the CharSequence ones would still compile.
            compat = new MediaDescriptionCompat(mediaId, title, subtitle, descriptionText, iconBitmap, iconUri, extras, mediaUri);
         } else {
            compat = null;
         }

         return compat;
      }
      case 2:
         return new MediaMetadataCompat(in);
      case 3: {
         // The style is read before the value, in wire order.
         int ratingStyle = in.readInt();
         float rating = in.readFloat();
         return new RatingCompat(ratingStyle, rating);
      }
      case 4:
         // This and the other CREATOR-backed cases read their own layout, so this class needs no
         // knowledge of their fields.
         return MediaSessionCompat.QueueItem.CREATOR.createFromParcel(in);
      case 5:
         // Fetched by name through creatorOf; if the class or its public CREATOR field cannot be
         // found, the call fails with IllegalStateException rather than returning null.
         return creatorOf("android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper").createFromParcel(in);
      case 6:
         // A null class loader makes Parcel fall back to its default loader.
         return MediaSessionCompat.Token.fromToken(in.readParcelable(null));
      case 7:
         return new ParcelableVolumeInfo(in);
      case 8:
         return PlaybackStateCompat.CREATOR.createFromParcel(in);
      case 9:
         return ResultReceiver.CREATOR.createFromParcel(in);
      case 10:
         return ActivityResult.CREATOR.createFromParcel(in);
      case 11:
         return creatorOf("androidx.appcompat.widget.ActionMenuPresenter$SavedState").createFromParcel(in);
      case 12:
         return creatorOf("androidx.core.widget.NestedScrollView$SavedState").createFromParcel(in);
      case 13:
         return creatorOf("androidx.fragment.app.BackStackRecordState").createFromParcel(in);
      case 14:
         return creatorOf("androidx.fragment.app.BackStackState").createFromParcel(in);
      case 15:
         return creatorOf("androidx.fragment.app.FragmentManager$LaunchedFragmentInfo").createFromParcel(in);
      case 16:
         return creatorOf("androidx.fragment.app.FragmentManagerState").createFromParcel(in);
      case 17:
         return creatorOf("androidx.fragment.app.FragmentState").createFromParcel(in);
      case 18:
         return LinearLayoutManager.SavedState.CREATOR.createFromParcel(in);
      case 19:
         // FULL_SPAN_ITEM, MONTH and TIME_MODEL use the same by-name lookup, with the class names
         // held in the constants below.
         return creatorOf(FULL_SPAN_ITEM).createFromParcel(in);
      case 20:
         return StaggeredGridLayoutManager.SavedState.CREATOR.createFromParcel(in);
      case 21:
         return ParcelImpl.CREATOR.createFromParcel(in);
      case 22:
         return BadgeState.State.CREATOR.createFromParcel(in);
      case 23: {
         // The wire order is start, end, opening month, then the validator, then the first day of
         // the week; the opening month goes to the constructor after the validator.
         return CalendarConstraints.CREATOR.createFromParcel(in);
      }
      case 24:
         // Exactly one long is read for this type and passed to from(); nothing else follows it in
         // the parcel.
         return DateValidatorPointForward.from(in.readLong());
      case 25:
         // Month's own creator reads the year, then the month.
         return creatorOf(MONTH).createFromParcel(in);
      case 26:
         return creatorOf(TIME_MODEL).createFromParcel(in);
      case 27:
         // every optional value is preceded by a presence flag (1 = present)
         ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
         int manufacturerId;
         ParcelUuid uuidMask;
         // A flag other than 1, including 0, skips the field entirely and nothing more is read for
         // it.
         if (in.readInt() == 1) {
            scanFilterBuilder.setDeviceName(in.readString());
         }

         if (in.readInt() == 1) {
            String address = in.readString();
            // An address that is present but null passes the check and is stored as null.
            if (address != null && !BluetoothAdapter.checkBluetoothAddress(address)) {
               StringBuilder message = (new StringBuilder()).append("invalid device address ");
               throw new IllegalArgumentException(message.append(address).toString());
            }

            scanFilterBuilder.setDeviceAddress(address);
         }

         if (in.readInt() == 1) {
            ParcelUuid uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
            // A UUID that arrives without a mask flag leaves the mask null.
            scanFilterBuilder.setServiceUuid(uuid);
            if (in.readInt() == 1) {
               uuidMask = in.readParcelable(ParcelUuid.class.getClassLoader());
               // A mask requires a UUID, but a null UUID with no mask is allowed.
               if (uuidMask != null && uuid == null) {
                  throw new IllegalArgumentException("uuid is null while uuidMask is not null!");
               }

               // The same uuid is passed again, now together with the mask, after the one-argument
               // call at the start of this block.
               scanFilterBuilder.setServiceUuid(uuid, uuidMask);
            }
         }

         if (in.readInt() == 1) {
            ParcelUuid serviceDataUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
            // The service data UUID is read even when no data follows, and in that case it is
            // dropped.
            if (in.readInt() == 1) {
               // The length comes before the bytes. A negative length throws
               // NegativeArraySizeException.
               byte[] serviceData = new byte[in.readInt()];
               // readByteArray compares the length stored with the bytes against the array's size
               // and throws RuntimeException if they differ, so the explicit length read above and
               // the stored one must agree.
               in.readByteArray(serviceData);
               // Mask flag 0 stores the data with no mask and requires a non-null UUID. Otherwise
               // setServiceData receives the mask as well.
               if (in.readInt() == 0) {
                  if (serviceDataUuid == null) {
                     throw new IllegalArgumentException("serviceDataUuid is null!");
                  }

                  scanFilterBuilder.setServiceData(serviceDataUuid, serviceData);
               } else {
                  // The mask uses the same layout as the data: its own length, then its bytes.
                  byte[] serviceDataMask = new byte[in.readInt()];
                  in.readByteArray(serviceDataMask);
                  scanFilterBuilder.setServiceData(serviceDataUuid, serviceData, serviceDataMask);
               }
            }
         }

         // Unlike the other fields, the manufacturer id has no presence flag and is always read.
         // It is stored only when manufacturer data follows.
         manufacturerId = in.readInt();
         if (in.readInt() == 1) {
            byte[] manufacturerData = new byte[in.readInt()];
            in.readByteArray(manufacturerData);
            if (in.readInt() == 0) {
               // The negative-id check happens here only on the unmasked path. The masked path
               // hands the id to setManufacturerData.
               if (manufacturerId < 0) {
                  throw new IllegalArgumentException("invalid manufacture id");
               }

               scanFilterBuilder.setManufacturerData(manufacturerId, manufacturerData);
            } else {
               // Same length-then-bytes layout as the manufacturer data just read.
               byte[] manufacturerDataMask = new byte[in.readInt()];
               in.readByteArray(manufacturerDataMask);
               scanFilterBuilder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask);
            }
         }

         // Fields whose flag was not 1 were never set, so they keep whatever the builder starts
         // with.
         return scanFilterBuilder.build();
      default:
         // Index 28 and any other unmatched value produce ScanResult.
         return ScanResult.CREATOR.createFromParcel(in);
      }
   }

   @Override
   public Object[] newArray(int size) {
      // This must stay in step with the index mapping in createFromParcel.
      switch(this.kind) {
      case 0:
         // A negative size throws NegativeArraySizeException here, as it does in every case that
         // allocates the array directly.
         return new MediaBrowserCompat.MediaItem[size];
      case 1:
         return new MediaDescriptionCompat[size];
      case 2:
         return new MediaMetadataCompat[size];
      case 3:
         return new RatingCompat[size];
      case 4:
         return new MediaSessionCompat.QueueItem[size];
      case 5:
         // The array for a by-name class comes from that class's own newArray, so its component
         // type matches what createFromParcel returns for the same index.
         return creatorOf("android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper").newArray(size);
      case 6:
         return new MediaSessionCompat.Token[size];
      case 7:
         return new ParcelableVolumeInfo[size];
      case 8:
         return new PlaybackStateCompat[size];
      case 9:
         return new ResultReceiver[size];
      case 10:
         return new ActivityResult[size];
      case 11:
         return creatorOf("androidx.appcompat.widget.ActionMenuPresenter$SavedState").newArray(size);
      case 12:
         return creatorOf("androidx.core.widget.NestedScrollView$SavedState").newArray(size);
      case 13:
         return creatorOf("androidx.fragment.app.BackStackRecordState").newArray(size);
      case 14:
         return creatorOf("androidx.fragment.app.BackStackState").newArray(size);
      case 15:
         return creatorOf("androidx.fragment.app.FragmentManager$LaunchedFragmentInfo").newArray(size);
      case 16:
         return creatorOf("androidx.fragment.app.FragmentManagerState").newArray(size);
      case 17:
         return creatorOf("androidx.fragment.app.FragmentState").newArray(size);
      case 18:
         return new LinearLayoutManager.SavedState[size];
      case 19:
         return creatorOf(FULL_SPAN_ITEM).newArray(size);
      case 20:
         return new StaggeredGridLayoutManager.SavedState[size];
      case 21:
         return new ParcelImpl[size];
      case 22:
         return new BadgeState.State[size];
      case 23:
         return new CalendarConstraints[size];
      case 24:
         return new DateValidatorPointForward[size];
      case 25:
         return creatorOf(MONTH).newArray(size);
      case 26:
         return creatorOf(TIME_MODEL).newArray(size);
      case 27:
         return new ScanFilter[size];
      default:
         return new ScanResult[size];
      }
   }

   /**
    * Binary class names for creatorOf; nested classes are joined with $, and any other spelling
    * makes Class.forName fail.
    */
   private static final String FULL_SPAN_ITEM = "androidx.recyclerview.widget.StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem";
   private static final String MONTH = "com.google.android.material.datepicker.Month";
   private static final String TIME_MODEL = "com.google.android.material.timepicker.TimeModel";

   /**
    * The library's own CREATOR of a class that is not public outside its package (so the wire
    * format is the library's).
    */
   private static Parcelable.Creator creatorOf(String className) {
      // The lookup is repeated on every call; nothing is cached between calls.
      try {
         // getField sees only public fields; setAccessible lets the read below succeed even when
         // the declaring class itself is not public.
         Field field = Class.forName(className).getField("CREATOR");
         field.setAccessible(true);
         // get(null) works because CREATOR is read as a static field.
         return (Parcelable.Creator)field.get(null);
      } catch (ReflectiveOperationException e) {
         // ClassNotFoundException, NoSuchFieldException and IllegalAccessException all end up here
         // and are rethrown unchecked with the class name in the message.
         throw new IllegalStateException("no creator for " + className, e);
      }
   }
}
