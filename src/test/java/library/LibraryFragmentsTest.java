/*
 * Checks a group of library helper classes on Robolectric's simulated Android runtime: a parcel
 * creator that serves many framework and library types, static visibility and state helpers,
 * activity-result parsers, comparators and ranges, a certificate index, a header builder, a shape
 * path builder, keyboard helpers, an emoji loader and an action mode. Each test builds real
 * framework objects, feeds them to one helper and checks the observable result. The tests share no
 * state. The only shared pieces are the PARCEL_TYPES table and the parcel helpers written and
 * sample, which produce parcels for the creator tests.
 */
package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.MultiTypeCreator;
import android.support.v4.media.StaticHelpers;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.os.ResultReceiver;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import com.google.android.material.badge.BadgeState;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shadow.ShadowRenderer;

import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import app.base.ActionModeImpl;
import app.base.EmojiInitializer;
import app.defaults.DefaultRangeHolder;
import app.range.IntRange;
import app.shape.CornerPathState;
import app.shape.ShapeAppearance;
import app.shape.ShapeCallback;
import app.shape.ShapePathBuilder;
import app.treatment.CornerTreatmentHolder;
import certificates.CaCertificateIndex;
import contracts.ActivityResultParser;
import contracts.PermissionsResultParser;
import comparators.NaturalOrder;
import comparators.ReverseOrder;
import headers.HeadersBuilder;
import okhttp3.Headers;
import ui.keyboard.InsetsAttachListener;
import ui.keyboard.ShowKeyboardRunnable;

/**
 * The Robolectric runner provides the application context, views, parcels and shadowed system
 * services that every test relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    /**
     * The position in this table is the selector passed to MultiTypeCreator, so entries must stay
     * in the creator's index order. sample and the tests refer to entries by these same numbers,
     * for example 1, 3, 12, 21, 27 and 28.
     */
    private static final String[] PARCEL_TYPES = {
            "android.support.v4.media.MediaBrowserCompat$MediaItem", "android.support.v4.media.MediaDescriptionCompat",
            "android.support.v4.media.MediaMetadataCompat", "android.support.v4.media.RatingCompat",
            "android.support.v4.media.session.MediaSessionCompat$QueueItem",
            "android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper",
            "android.support.v4.media.session.MediaSessionCompat$Token", "android.support.v4.media.session.ParcelableVolumeInfo",
            "android.support.v4.media.session.PlaybackStateCompat", "android.support.v4.os.ResultReceiver",
            "androidx.activity.result.ActivityResult", "androidx.appcompat.widget.ActionMenuPresenter$SavedState",
            "androidx.core.widget.NestedScrollView$SavedState", "androidx.fragment.app.BackStackRecordState",
            "androidx.fragment.app.BackStackState", "androidx.fragment.app.FragmentManager$LaunchedFragmentInfo",
            "androidx.fragment.app.FragmentManagerState", "androidx.fragment.app.FragmentState",
            "androidx.recyclerview.widget.LinearLayoutManager$SavedState",
            "androidx.recyclerview.widget.StaggeredGridLayoutManager$LazySpanLookup$FullSpanItem",
            "androidx.recyclerview.widget.StaggeredGridLayoutManager$SavedState", "androidx.versionedparcelable.ParcelImpl",
            "com.google.android.material.badge.BadgeState$State", "com.google.android.material.datepicker.CalendarConstraints",
            "com.google.android.material.datepicker.DateValidatorPointForward", "com.google.android.material.datepicker.Month",
            "com.google.android.material.timepicker.TimeModel", "no.nordicsemi.android.support.v18.scanner.ScanFilter",
            "no.nordicsemi.android.support.v18.scanner.ScanResult"};

    private static Parcel written(android.os.Parcelable value) {
        // Serialises a real instance and rewinds the parcel. The creator then reads exactly the
        // bytes that type itself writes.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without this rewind the reader would start after the written data and find nothing to
        // read.
        parcel.setDataPosition(0);
        return parcel;
    }

    /** A parcel that the library type at index i reads: mostly zeros, else one written by a real instance. */
    private static Parcel sample(int i) {
        // Built once per call and used by the media item, the plain description and the queue item
        // cases.
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder().setMediaId("id").build();
        switch (i) {
            case 0: return written(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            case 1: return written(description);
            case 4: return written(new MediaSessionCompat.QueueItem(description, 1));
            case 5: return written(new android.os.ResultReceiver(null));
            // The session token comes from a live session created on the Robolectric application
            // context.
            case 6: return written(new MediaSessionCompat(RuntimeEnvironment.getApplication(), "t").getSessionToken());
            case 9: return written(new ResultReceiver(null));
            case 22: return written(new BadgeState.State());
            case 23: return written(new CalendarConstraints.Builder().build());
            case 28: return written(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("01:02:03:04:05:06"), null, -50, 1));
            default: break;
        }
        // Indexes without a real instance get a synthetic parcel. Index 12 starts with a null
        // parcelable and index 21 with a null string, and then come the zeros.
        Parcel parcel = Parcel.obtain();
        if (i == 12) {
            parcel.writeParcelable(null, 0);
        } else if (i == 21) {
            parcel.writeString(null);
        }
        // Forty zero ints give every reader more than enough data, so each int, flag or length it
        // reads comes back as zero rather than running past the end.
        for (int n = 0; n < 40; n++) {
            parcel.writeInt(0);
        }
        parcel.setDataPosition(0);
        return parcel;
    }

    // --- android.support.v4.media.MultiTypeCreator: one creator for 29 library types ---

    @Test
    public void mergedCreatorMapsEachIndexToItsLibraryType() {
        // Each index is checked on its own, so one failing type does not hide the others.
        for (int i = 0; i < PARCEL_TYPES.length; i++) {
            MultiTypeCreator creator = new MultiTypeCreator(i);
            boolean present;
            // Class.forName tells whether the library for this index is on the test class path,
            // which decides which behaviour is expected.
            try {
                Class.forName(PARCEL_TYPES[i]);
                present = true;
            } catch (ClassNotFoundException e) {
                present = false;
            }
            if (!present) {
                // a type whose library is not on the class path fails only its own index
                assertThrows(IllegalStateException.class, () -> creator.newArray(1));
                continue;
            }
            // A length of 2 checks both the array size and the component type. The array must be
            // typed as the library class, not as Object.
            Object[] array = creator.newArray(2);
            assertEquals(2, array.length);
            assertEquals(PARCEL_TYPES[i], array.getClass().getComponentType().getName());
            // The exact class name is compared, so returning a subclass or a different type at
            // this index would fail.
            assertEquals(PARCEL_TYPES[i], creator.createFromParcel(sample(i)).getClass().getName());
        }
        // An index past the end of the table, here 99, behaves like the last entry, 28.
        assertEquals(PARCEL_TYPES[28], new MultiTypeCreator(99).newArray(0).getClass().getComponentType().getName());
    }

    @Test
    public void mergedCreatorReadsTheLibraryWireFormat() {
        // Round trip at index 3: a star rating with style RATING_5_STARS and value 3.5 must come
        // back with both unchanged.
        RatingCompat rating = (RatingCompat) new MultiTypeCreator(3).createFromParcel(written(RatingCompat.newStarRating(RatingCompat.RATING_5_STARS, 3.5f)));
        assertEquals(RatingCompat.RATING_5_STARS, rating.getRatingStyle());
        assertEquals(3.5f, rating.getStarRating(), 0f);

        Bundle extras = new Bundle();
        extras.putString("own", "kept");
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder().setMediaId("id").setTitle("title")
                .setExtras(extras).setMediaUri(Uri.parse("http://localhost/m")).build();
        // The parcel is written by the framework MediaDescription, not the compat class. Index 1
        // must therefore read the platform wire format, including the extras bundle.
        Parcel parcel = Parcel.obtain();
        ((android.media.MediaDescription) description.getMediaDescription()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MediaDescriptionCompat read = (MediaDescriptionCompat) new MultiTypeCreator(1).createFromParcel(parcel);
        assertEquals("id", read.getMediaId());
        assertEquals("title", read.getTitle().toString());
        assertEquals(Uri.parse("http://localhost/m"), read.getMediaUri());
        assertEquals("kept", read.getExtras().getString("own"));

        ParcelUuid uuid = new ParcelUuid(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));
        ScanFilter filter = new ScanFilter.Builder().setDeviceName("Board").setDeviceAddress("01:02:03:04:05:06")
                .setServiceUuid(uuid).setServiceData(uuid, new byte[] {1, 2})
                .setManufacturerData(89, new byte[] {3}, new byte[] {1}).build();
        // A filter with name, address, service UUID, service data and manufacturer data must read
        // back equal to the original.
        assertEquals(filter, new MultiTypeCreator(27).createFromParcel(written(filter)));
        // A hand-built parcel with leading ints 0 and 1 followed by a string that is not a device
        // address. The index 27 reader must reject it with IllegalArgumentException instead of
        // returning a filter.
        Parcel badAddress = Parcel.obtain();
        badAddress.writeInt(0);
        badAddress.writeInt(1);
        badAddress.writeString("nope");
        badAddress.setDataPosition(0);
        assertThrows(IllegalArgumentException.class, () -> new MultiTypeCreator(27).createFromParcel(badAddress));

        // 86,400,000 ms is one day, so the end is 400 days after time zero. The forward validator
        // from 5 must also survive the round trip for equals to hold.
        CalendarConstraints constraints = new CalendarConstraints.Builder().setStart(0L).setEnd(86400000L * 400)
                .setValidator(DateValidatorPointForward.from(5L)).build();
        assertEquals(constraints, new MultiTypeCreator(23).createFromParcel(written(constraints)));
        // An activity result with code 7 and an intent with action "x" must keep both through
        // index 10.
        ActivityResult result = (ActivityResult) new MultiTypeCreator(10).createFromParcel(written(new ActivityResult(7, new Intent("x"))));
        assertEquals(7, result.getResultCode());
        assertEquals("x", result.getData().getAction());
    }

    // --- android.support.v4.media.StaticHelpers ---

    @Test
    public void helperBagConvertsOneBasedStates() {
        // The flag is shifted from a one-based state: 1 gives 1 << 0 = 1, and 3 gives 1 << 2 = 4.
        assertEquals(1, StaticHelpers.bitFlagOf(1));
        assertEquals(4, StaticHelpers.bitFlagOf(3));
        // State 0 falls outside the one-based range, and the test expects a NullPointerException
        // rather than a flag.
        assertThrows(NullPointerException.class, () -> StaticHelpers.bitFlagOf(0));
        // The thirteen one-based values run in order from 1 to 13.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}, StaticHelpers.oneBasedValues());

        Context context = RuntimeEnvironment.getApplication();
        // The view gets a parent so that applying state 1 can be shown to detach it.
        FrameLayout parent = new FrameLayout(context);
        View view = new View(context);
        parent.addView(view);
        // State 3 maps to GONE, and stateOf reads the same state back from the view.
        StaticHelpers.applyState(3, view);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(3, StaticHelpers.stateOf(view));
        StaticHelpers.applyState(4, view);
        assertEquals(View.INVISIBLE, view.getVisibility());
        // State 2 with alpha 0 is read back as state 4. A fully transparent view counts as
        // INVISIBLE regardless of its visibility flag.
        StaticHelpers.applyState(2, view);
        view.setAlpha(0f);
        assertEquals(4, StaticHelpers.stateOf(view));
        // State 1 removes the view from its parent instead of only changing its visibility.
        StaticHelpers.applyState(1, view);
        assertNull(view.getParent());
        // A visibility value the helper does not know is rejected, and the exception message names
        // the bad value.
        assertEquals("Unknown visibility 5", assertThrows(IllegalArgumentException.class, () -> StaticHelpers.stateFromVisibility(5)).getMessage());
        assertEquals("INVISIBLE", StaticHelpers.stateName(4));
        assertEquals("REMOVING", StaticHelpers.lifecycleImpactName(3));
        // Two lookups with equal strings must return the very same instance.
        assertSame(StaticHelpers.internedOid("1.2.840.113549.1.1.1"), StaticHelpers.internedOid("1.2.840.113549.1.1.1"));
    }

    // --- contracts: activity-result parsers ---

    @Test
    public void resultParsersBuildPermissionMapAndActivityResult() throws Exception {
        // setAccessible lets the test call the declared no-argument constructor whatever its
        // visibility.
        Constructor<PermissionsResultParser> permissionsCtor = PermissionsResultParser.class.getDeclaredConstructor();
        permissionsCtor.setAccessible(true);
        PermissionsResultParser permissions = permissionsCtor.newInstance();
        // Three permission names but only two grant results. The map is built only for pairs
        // present in both arrays.
        Intent intent = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[] {"A", "B", "C"})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
        Map<?, ?> map = (Map<?, ?>) permissions.parseResult(intent, Activity.RESULT_OK);
        // Two entries: A with result 0 maps to TRUE, B with result -1 maps to FALSE, and C has no
        // result and is left out.
        assertEquals(2, map.size());
        assertEquals(Boolean.TRUE, map.get("A"));
        assertEquals(Boolean.FALSE, map.get("B"));
        // A non-OK result code or a null intent both give an empty map, not null.
        assertTrue(((Map<?, ?>) permissions.parseResult(intent, Activity.RESULT_CANCELED)).isEmpty());
        assertTrue(((Map<?, ?>) permissions.parseResult(null, Activity.RESULT_OK)).isEmpty());

        Constructor<ActivityResultParser> resultCtor = ActivityResultParser.class.getDeclaredConstructor();
        resultCtor.setAccessible(true);
        // The parser wraps any result code, here 3, and keeps the intent instance itself.
        ActivityResult result = (ActivityResult) resultCtor.newInstance().parseResult(intent, 3);
        assertEquals(3, result.getResultCode());
        assertSame(intent, result.getData());
    }

    // --- comparators, IntRange, DefaultRangeHolder ---

    @Test
    public void comparatorsOrderAndReverse() {
        List<Comparable<Object>> values = new ArrayList<>();
        // Integer.MIN_VALUE is included so that ordering must hold at the extreme of the int
        // range.
        for (Object value : new Object[] {3, Integer.MIN_VALUE, 7}) {
            // Unchecked cast so the Integers fit the Comparable<Object> list the comparators take.
            values.add((Comparable<Object>) value);
        }
        values.sort(NaturalOrder.NATURAL);
        assertEquals(Arrays.asList(Integer.MIN_VALUE, 3, 7), values);
        values.sort(NaturalOrder.NATURAL.reversed());
        assertEquals(Arrays.asList(7, 3, Integer.MIN_VALUE), values);
        // Reversing the reverse order returns the shared NATURAL instance, not a new wrapper.
        assertSame(NaturalOrder.NATURAL, ReverseOrder.REVERSE.reversed());
        // The reverse comparator does not accept null and throws NullPointerException.
        assertThrows(NullPointerException.class, () -> ReverseOrder.REVERSE.compare(null, values.get(0)));
    }

    @Test
    public void intRangeEqualityHashAndText() {
        // Any two ranges with first greater than last are empty and compare equal, whatever their
        // bounds.
        assertEquals(new IntRange(1, 0), new IntRange(5, 2));
        // Every empty range hashes to -1, which keeps hashCode consistent with the equality above.
        assertEquals(-1, new IntRange(5, 2).hashCode());
        assertFalse(new IntRange(2, 5).equals(new IntRange(2, 6)));
        // A non-empty range hashes as 31 * first + last: 31 * 2 + 5 = 67.
        assertEquals(67, new IntRange(2, 5).hashCode());
        assertEquals("2..5", new IntRange(2, 5).toString());
        assertTrue(IntRange.EMPTY.isEmpty());
        int sum = 0;
        // Iteration includes both ends: 1 + 2 + 3 + 4 = 10.
        for (int i : new IntRange(1, 4)) {
            sum += i;
        }
        assertEquals(10, sum);
        DefaultRangeHolder holder = new DefaultRangeHolder();
        // The holder's default range has first above last, which makes it empty.
        assertTrue(holder.range.first > holder.range.last);
    }

    // --- certificates.CaCertificateIndex ---

    private static X509Certificate certificate(String subject, String issuer, KeyPair subjectKeys, KeyPair issuerKeys) throws Exception {
        // Builds a certificate for subject and issuer, signed by issuerKeys with SHA256withECDSA.
        // When subject, issuer and key pair are all the same, the result is self-signed.
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // nanoTime gives each certificate its own serial number within a run.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(new X500Principal(issuer));
        // The validity window runs from one minute before now to one hour after, so every
        // certificate is valid while the test runs.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        generator.setPublicKey(subjectKeys.getPublic());
        generator.setSignatureAlgorithm("SHA256withECDSA");
        return generator.generate(issuerKeys.getPrivate());
    }

    @Test
    public void certificateIndexFindsTheIssuerWhoseKeyVerifies() throws Exception {
        KeyPairGenerator keys = KeyPairGenerator.getInstance("EC");
        keys.initialize(256);
        KeyPair firstCaKeys = keys.generateKeyPair();
        KeyPair secondCaKeys = keys.generateKeyPair();
        KeyPair leafKeys = keys.generateKeyPair();
        // Both CAs share the subject CN=Root, so the index cannot choose by name alone. It must
        // check which CA key verifies the signature.
        X509Certificate firstCa = certificate("CN=Root", "CN=Root", firstCaKeys, firstCaKeys);
        X509Certificate secondCa = certificate("CN=Root", "CN=Root", secondCaKeys, secondCaKeys);
        CaCertificateIndex index = new CaCertificateIndex(firstCa, secondCa);

        // Each leaf names CN=Root as its issuer, and the lookup returns the CA whose key signed
        // it.
        assertSame(secondCa, index.findByIssuerAndSignature(certificate("CN=Leaf", "CN=Root", leafKeys, secondCaKeys)));
        assertSame(firstCa, index.findByIssuerAndSignature(certificate("CN=Leaf", "CN=Root", leafKeys, firstCaKeys)));
        // A leaf signed with its own key matches the issuer name, but no CA key verifies it, so
        // the result is null.
        assertNull(index.findByIssuerAndSignature(certificate("CN=Leaf", "CN=Root", leafKeys, leafKeys)));
        // A valid signature with a non-matching issuer name is also rejected.
        assertNull(index.findByIssuerAndSignature(certificate("CN=Leaf", "CN=Other", leafKeys, firstCaKeys)));
        // Two indexes built from the same certificates compare equal.
        assertEquals(index, new CaCertificateIndex(firstCa, secondCa));
    }

    // --- headers.HeadersBuilder ---

    @Test
    public void headersBuilderAddsRemovesAndBuilds() {
        HeadersBuilder builder = new HeadersBuilder();
        builder.add("Accept", " text/plain ");
        builder.add("X-Id", "1");
        builder.add("accept", "json");
        builder.add("ACCEPT", "xml");
        // Removal ignores case, so all three Accept entries go. Entries added before and after are
        // kept in insertion order.
        builder.removeAll("aCcEpT");
        builder.add("Host", "localhost");
        // Names and values are stored flat, alternating name then value.
        assertEquals(Arrays.asList("X-Id", "1", "Host", "localhost"), builder.getNamesAndValues());
        Headers headers = builder.build();
        assertEquals(2, headers.size());
        // Lookup on the built headers ignores case in the name.
        assertEquals("localhost", headers.get("host"));
        builder.add("Accept", " text/plain ");
        // Surrounding spaces in a value are trimmed when the headers are built.
        assertEquals("text/plain", builder.build().get("Accept"));
    }

    // --- app.shape ---

    /** Records the matrix and bounds of every corner shadow drawn. */
    static final class RecordingShadowRenderer extends ShadowRenderer {
        /**
         * Copies are stored so that later changes to the passed matrix or bounds cannot alter what
         * was recorded.
         */
        final List<Matrix> matrices = new ArrayList<>();
        final List<RectF> corners = new ArrayList<>();
        /**
         * Edge shadows are only counted, because the test only checks how many are drawn.
         */
        int edges;

        @Override
        public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF bounds, int elevation, float startAngle, float sweepAngle) {
            matrices.add(new Matrix(matrix));
            corners.add(new RectF(bounds));
        }

        @Override
        public void drawEdgeShadow(Canvas canvas, Matrix transform, RectF bounds, int elevation) {
            edges++;
        }
    }

    @Test
    public void shapePathBuilderOutlinesCornersAndReportsPaths() {
        ShapeAppearance appearance = new ShapeAppearance();
        // Only the top-left corner has a size, 20, with a rounded treatment. The other corners
        // have size 0 and so stay sharp.
        appearance.topLeftCornerSize = new AbsoluteCornerSize(20);
        appearance.topRightCornerSize = appearance.bottomRightCornerSize = appearance.bottomLeftCornerSize = new AbsoluteCornerSize(0);
        appearance.topLeftCorner = appearance.topRightCorner = appearance.bottomRightCorner = appearance.bottomLeftCorner =
                new CornerTreatmentHolder(new RoundedCornerTreatment());
        appearance.topLeftEdge = appearance.topRightEdge = appearance.bottomRightEdge = appearance.bottomLeftEdge = new Object();
        CornerPathState state = new CornerPathState();
        // All eight flags are marked dirty before the build. After it, the set must be empty,
        // showing that every corner and edge was rebuilt.
        state.dirtyFlags.set(0, 8);
        Path path = new Path();
        // Scale 1 and 100 by 50 bounds: the outline keeps those bounds exactly, because the
        // rounded corner lies inside them.
        new ShapePathBuilder().buildPath(appearance, 1f, new RectF(0, 0, 100, 50), new ShapeCallback(state), path);

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(0f, bounds.left, 0.01f);
        assertEquals(0f, bounds.top, 0.01f);
        assertEquals(100f, bounds.right, 0.01f);
        assertEquals(50f, bounds.bottom, 0.01f);
        assertTrue(state.dirtyFlags.isEmpty());
        // corner 3 is the top-left one: its arc spans twice the 20 radius; the top-right corner 0 is sharp
        RecordingShadowRenderer drawState = new RecordingShadowRenderer();
        for (int i = 0; i < 4; i++) {
            // Each edge path draws exactly one edge shadow, so the counter grows by one per call.
            state.edgePaths[i].draw(null, drawState, 4, null);
            assertEquals("each edge is one straight piece", i + 1, drawState.edges);
        }
        Matrix ignored = new Matrix();
        // The scale of 9 is deliberately irrelevant. The widths and matrices checked below come
        // from each corner's own transform, not from this one.
        ignored.setScale(9, 9);
        state.cornerPaths[3].draw(ignored, drawState, 4, null);
        // The rounded corner's arc spans twice its radius: 2 * 20 = 40.
        assertEquals(40f, drawState.corners.get(drawState.corners.size() - 1).width(), 0.01f);
        state.cornerPaths[0].draw(ignored, drawState, 4, null);
        assertEquals(0f, drawState.corners.get(drawState.corners.size() - 1).width(), 0.01f);
        // each group draws with its own transform: the bottom-right corner sits at (100, 50), half a turn round
        drawState.matrices.clear();
        // The matrices are cleared first so that only the matrices from this corner's drawing are
        // compared.
        state.cornerPaths[1].draw(ignored, drawState, 4, null);
        Matrix expected = new Matrix();
        expected.setTranslate(100, 50);
        // Translating to (100, 50) and then rotating 180 degrees places the corner's local frame
        // at the bottom-right corner, facing back into the shape.
        expected.preRotate(180);
        assertFalse(drawState.matrices.isEmpty());
        for (Matrix matrix : drawState.matrices) {
            assertEquals(expected, matrix);
        }
    }

    // --- ui.keyboard ---

    static final class CountingView extends View {
        /**
         * Counts calls so the test can see how often the listener asks for insets.
         */
        int insetRequests;

        CountingView(Context context) {
            super(context);
        }

        @Override
        public void requestApplyInsets() {
            insetRequests++;
            super.requestApplyInsets();
        }
    }

    @Test
    public void keyboardHelpersShowKeyboardAndApplyInsetsOnce() {
        // A fully set-up activity supplies the window and the input method service the keyboard
        // helper needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        EditText editText = new EditText(activity);
        root.addView(editText);
        // Running the runnable directly checks its effect at once, without waiting on a posted
        // message.
        new ShowKeyboardRunnable(editText).run();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The Robolectric shadow reports whether soft input was shown.
        assertTrue(shadowOf(imm).isSoftInputVisible());

        CountingView view = new CountingView(activity);
        view.addOnAttachStateChangeListener(new InsetsAttachListener());
        root.addView(view);
        // Attaching to the root makes the listener request insets once.
        assertEquals(1, view.insetRequests);
        root.removeView(view);
        // Detaching and reattaching does not request again, so the listener acts only on the first
        // attach.
        root.addView(view);
        assertEquals(1, view.insetRequests);
    }

    // --- app.base.EmojiInitializer ---

    @Test
    public void emojiInitializerReportsFailureFromItsBackgroundThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous callback store values, since captured locals must
        // be effectively final.
        Throwable[] failure = new Throwable[1];
        String[] thread = new String[1];
        // Loading happens on a background thread. The latch makes the test wait until either
        // callback runs.
        new EmojiInitializer(RuntimeEnvironment.getApplication(), 1).load(new EmojiCompat.MetadataRepoLoaderCallback() {
            @Override
            public void onLoaded(MetadataRepo metadataRepo) {
                // Success also counts down, so the wait ends on either outcome.
                done.countDown();
            }

            @Override
            public void onFailed(Throwable throwable) {
                failure[0] = throwable;
                thread[0] = Thread.currentThread().getName();
                done.countDown();
            }
        });
        // The test fails instead of hanging if no callback arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // no emoji font provider is installed here
        assertEquals("EmojiCompat font provider not available on this device.", failure[0].getMessage());
        // The failure is delivered on the loader's own named thread, not the test thread.
        assertEquals("EmojiCompatInitializer", thread[0]);
    }

    // --- app.base.ActionModeImpl ---

    @Test
    public void actionModeSetsTitlesReportsClicksAndFinishesOnce() {
        // The AppCompat theme supplies the attributes ActionBarContextView reads while it is being
        // built.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
        ActionBarContextView contextView = new ActionBarContextView(context);
        List<String> events = new ArrayList<>();
        ActionModeImpl mode = new ActionModeImpl(context, contextView, new androidx.appcompat.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
                events.add("prepare");
                return true;
            }

            @Override
            public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
                events.add("click " + item.getTitle());
                return true;
            }

            @Override
            public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
                events.add("destroy");
            }
        });
        mode.setTitle("Set 1");
        // A resource id is resolved to its string, which getSubtitle then returns.
        mode.setSubtitle(android.R.string.ok);
        assertEquals("Set 1", contextView.getTitle().toString());
        assertEquals(context.getString(android.R.string.ok), mode.getSubtitle().toString());
        mode.setTitleOptionalHint(true);
        assertTrue(mode.isTitleOptional());

        MenuItem undo = mode.getMenu().add("Undo");
        // Performing the item sends it to onActionItemClicked with its title.
        mode.getMenu().performItemAction(undo, 0);
        // invalidate asks the callback to prepare again.
        mode.invalidate();
        mode.finish();
        // A second finish has no further effect: the list ends with a single "destroy".
        mode.finish();
        // onCreateActionMode records nothing, so the list holds only the click, the prepare and
        // the one destroy, in that order.
        assertEquals(Arrays.asList("click Undo", "prepare", "destroy"), events);
    }
}
