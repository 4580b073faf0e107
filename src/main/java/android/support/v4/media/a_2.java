package android.support.v4.media;

import parcel.ParcelableHolder;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.appcompat.widget.u0_2;
import androidx.fragment.app.l0_2;
import androidx.fragment.app.p0_2;
import androidx.fragment.app.s0_2;
import androidx.versionedparcelable.ParcelImpl;

import com.google.android.material.datepicker.p_2;
import com.google.android.material.timepicker.g_2;

import scanner.ScanFilter;
import scanner.ScanFilterBuilder;
import scanner.ScanSettings;

import lifecycle.LifecycleRecord;

import loader.ParcelLoaderHolder;

import items.ParcelableItem;

import records.FragmentResultRecord;
import records.FragmentStateRecord;
import records.SavedStateRecord;

/**
 * One creator serves many types, and a picks which one. createFromParcel and newArray must map
 * each index to the same class. Any value outside 0..27 falls through to ScanSettings.
 */
public final class a_2 implements Parcelable.Creator {
   public final int a;

   public a_2(int kind) {
      this.a = kind;
   }

   @Override
   public Object createFromParcel(Parcel in) {
      switch(this.a) {
      case 0:
         return new MediaBrowserCompat$MediaItem(in);
      case 1: {
         int sdkInt = Build.VERSION.SDK_INT;
         // A null framework description yields a null compat object rather than an exception.
         Object frameworkObject = MediaDescription.CREATOR.createFromParcel(in);
         MediaDescriptionCompat compat;
         if (frameworkObject != null) {
            MediaDescription description = (MediaDescription)frameworkObject;
            String mediaId = description.getMediaId();
            CharSequence title = description.getTitle();
            CharSequence subtitle = description.getSubtitle();
            CharSequence descriptionText = description.getDescription();
            Bitmap iconBitmap = description.getIconBitmap();
            Uri iconUri = description.getIconUri();
            Bundle extras = description.getExtras();
            Uri mediaUriExtra;
            if (extras != null) {
               // The class loader is set before the Uri is pulled out of the extras as a
               // Parcelable.
               extras.setClassLoader(ParcelLoaderHolder.class.getClassLoader());
               mediaUriExtra = (Uri)extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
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
                  extras.remove("android.support.v4.media.description.MEDIA_URI");
                  extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
               }
            }

            // A URI found in the extras wins. Otherwise the framework value is used only on API 23
            // and up, and null below that.
            Uri mediaUri = mediaUriExtra == null ? (sdkInt >= 23 ? description.getMediaUri() : null) : mediaUriExtra;
            compat = new MediaDescriptionCompat(mediaId, title, subtitle, descriptionText, iconBitmap, iconUri, extras, mediaUri);
            compat.j = frameworkObject;
         } else {
            compat = null;
         }

         return compat;
      }
      case 2:
         return new MediaMetadataCompat(in);
      case 3: {
         // The style is read before the value, while the constructor takes them in the opposite
         // order. Keep the reads in wire order.
         int ratingStyle = in.readInt();
         float rating = in.readFloat();
         return new RatingCompat(rating, ratingStyle);
      }
      case 4:
         return new MediaSessionCompat$QueueItem(in);
      case 5:
         return new MediaSessionCompat$ResultReceiverWrapper(in);
      case 6:
         // A null class loader makes Parcel fall back to its default loader.
         return new MediaSessionCompat$Token(in.readParcelable((ClassLoader)null));
      case 7:
         return new ParcelableVolumeInfo(in);
      case 8:
         return new PlaybackStateCompat(in);
      case 9:
         return new ParcelableHolder(in);
      case 10:
         return new androidx.activity.result.a_2(in);
      case 11:
         return new u0_2(in);
      case 12:
         return new LifecycleRecord(in);
      case 13:
         return new androidx.fragment.app.b_2(in);
      case 14:
         return new androidx.fragment.app.c_2(in);
      case 15:
         return new l0_2(in);
      case 16:
         return new p0_2(in);
      case 17:
         return new s0_2(in);
      case 18:
         return new SavedStateRecord(in);
      case 19:
         return new FragmentStateRecord(in);
      case 20:
         return new FragmentResultRecord(in);
      case 21:
         return new ParcelImpl(in);
      case 22:
         return new ParcelableItem(in);
      case 23: {
         // The wire order is first, second, third, then the b_2 value, then the int. The third
         // value goes to the constructor after the b_2 value, so do not reorder these reads.
         p_2 first = (p_2)in.readParcelable(p_2.class.getClassLoader());
         p_2 second = (p_2)in.readParcelable(p_2.class.getClassLoader());
         p_2 third = (p_2)in.readParcelable(p_2.class.getClassLoader());
         com.google.android.material.datepicker.b_2 constraint = (com.google.android.material.datepicker.b_2)in.readParcelable(com.google.android.material.datepicker.b_2.class.getClassLoader());
         int intValue = in.readInt();
         return new com.google.android.material.datepicker.c_2(first, second, constraint, third, intValue);
      }
      case 24:
         return new com.google.android.material.datepicker.d_2(in.readLong());
      case 25:
         // Java evaluates arguments left to right, so the first int read becomes the first
         // argument.
         return p_2.a(in.readInt(), in.readInt());
      case 26:
         return new g_2(in);
      case 27:
         // every optional value is preceded by a presence flag (1 = present)
         ScanFilterBuilder scanFilterBuilder = new ScanFilterBuilder();
         int manufacturerId;
         ParcelUuid uuidMask;
         if (in.readInt() == 1) {
            scanFilterBuilder.deviceName = in.readString();
         }

         if (in.readInt() == 1) {
            String address = in.readString();
            // An address that is present but null passes the check and is stored as null.
            if (address != null && !BluetoothAdapter.checkBluetoothAddress(address)) {
               StringBuilder message = (new StringBuilder()).append("invalid device address ");
               throw new IllegalArgumentException(message.append(address).toString());
            }

            scanFilterBuilder.deviceAddress = address;
         }

         if (in.readInt() == 1) {
            ParcelUuid uuid = (ParcelUuid)in.readParcelable(ParcelUuid.class.getClassLoader());
            scanFilterBuilder.serviceUuid = uuid;
            // A UUID that arrives without a mask flag leaves the mask null.
            scanFilterBuilder.uuidMask = null;
            if (in.readInt() == 1) {
               uuidMask = (ParcelUuid)in.readParcelable(ParcelUuid.class.getClassLoader());
               // A mask requires a UUID, but a null UUID with no mask is allowed.
               if (uuidMask != null && uuid == null) {
                  throw new IllegalArgumentException("uuid is null while uuidMask is not null!");
               }

               scanFilterBuilder.serviceUuid = uuid;
               scanFilterBuilder.uuidMask = uuidMask;
            }
         }

         if (in.readInt() == 1) {
            ParcelUuid serviceDataUuid = (ParcelUuid)in.readParcelable(ParcelUuid.class.getClassLoader());
            // The service data UUID is read even when no data follows, and in that case it is
            // dropped.
            if (in.readInt() == 1) {
               // The length comes before the bytes. A negative length throws
               // NegativeArraySizeException.
               byte[] serviceData = new byte[in.readInt()];
               in.readByteArray(serviceData);
               // Mask flag 0 stores the data with no mask and requires a non-null UUID. Otherwise
               // setServiceData receives the mask as well.
               if (in.readInt() == 0) {
                  if (serviceDataUuid == null) {
                     throw new IllegalArgumentException("serviceDataUuid is null!");
                  }

                  scanFilterBuilder.serviceDataUuid = serviceDataUuid;
                  scanFilterBuilder.serviceData = serviceData;
                  scanFilterBuilder.serviceDataMask = null;
               } else {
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

               scanFilterBuilder.manufacturerId = manufacturerId;
               scanFilterBuilder.manufacturerData = manufacturerData;
               scanFilterBuilder.manufacturerDataMask = null;
            } else {
               byte[] manufacturerDataMask = new byte[in.readInt()];
               in.readByteArray(manufacturerDataMask);
               scanFilterBuilder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask);
            }
         }

         return new ScanFilter(scanFilterBuilder.deviceName, scanFilterBuilder.deviceAddress, scanFilterBuilder.serviceUuid, scanFilterBuilder.uuidMask, scanFilterBuilder.serviceDataUuid, scanFilterBuilder.serviceData, scanFilterBuilder.serviceDataMask, scanFilterBuilder.manufacturerId, scanFilterBuilder.manufacturerData, scanFilterBuilder.manufacturerDataMask);
      default:
         // Index 28 and any other unmatched value produce ScanSettings.
         return new ScanSettings(in);
      }
   }

   @Override
   public Object[] newArray(int size) {
      // This must stay in step with the index mapping in createFromParcel.
      switch(this.a) {
      case 0:
         return new MediaBrowserCompat$MediaItem[size];
      case 1:
         return new MediaDescriptionCompat[size];
      case 2:
         return new MediaMetadataCompat[size];
      case 3:
         return new RatingCompat[size];
      case 4:
         return new MediaSessionCompat$QueueItem[size];
      case 5:
         return new MediaSessionCompat$ResultReceiverWrapper[size];
      case 6:
         return new MediaSessionCompat$Token[size];
      case 7:
         return new ParcelableVolumeInfo[size];
      case 8:
         return new PlaybackStateCompat[size];
      case 9:
         return new ParcelableHolder[size];
      case 10:
         return new androidx.activity.result.a_2[size];
      case 11:
         return new u0_2[size];
      case 12:
         return new LifecycleRecord[size];
      case 13:
         return new androidx.fragment.app.b_2[size];
      case 14:
         return new androidx.fragment.app.c_2[size];
      case 15:
         return new l0_2[size];
      case 16:
         return new p0_2[size];
      case 17:
         return new s0_2[size];
      case 18:
         return new SavedStateRecord[size];
      case 19:
         return new FragmentStateRecord[size];
      case 20:
         return new FragmentResultRecord[size];
      case 21:
         return new ParcelImpl[size];
      case 22:
         return new ParcelableItem[size];
      case 23:
         return new com.google.android.material.datepicker.c_2[size];
      case 24:
         return new com.google.android.material.datepicker.d_2[size];
      case 25:
         return new p_2[size];
      case 26:
         return new g_2[size];
      case 27:
         return new ScanFilter[size];
      default:
         return new ScanSettings[size];
      }
   }
}
