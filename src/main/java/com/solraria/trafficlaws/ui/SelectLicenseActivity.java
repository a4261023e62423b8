/*
 * Lets the user pick a motorcycle licence class from a fixed four-item list and saves the choice
 * in AppSettings. onCreate builds a RecyclerView with LicenseTypeAdapter over the static
 * licenseItems array and highlights the row of the saved type, or A1 if none is saved. It also
 * attaches a touch listener whose click callback maps the row position back into the same array.
 * Tapping a row, pressing back and pressing up all go through applySelection, which saves the
 * type, shows a toast, opens MainActivity unless MainActivity launched this screen for a result,
 * and finishes. Back and up always choose A1.
 */
package com.solraria.trafficlaws.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.ui.ads.BaseAdActivity;
import com.solraria.trafficlaws.views.recyclerview.RecyclerItemTouchListener;

import java.util.HashMap;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

public final class SelectLicenseActivity extends BaseAdActivity {

  /**
   * The adapter, the click listener and the highlight search all index this one array by row
   * position. Reordering it changes what is shown, what a tap selects and which row is
   * highlighted, all together.
   */
  private static final LicenseItem[] licenseItems;
  private HashMap viewCache;
  /**
   * The position from the touch listener is used unchecked as an array index, so it must be a
   * valid adapter position.
   */
  private final RecyclerItemTouchListener.OnItemClickListener itemClickListener = new RecyclerItemTouchListener.OnItemClickListener() {
    @Override
    public void onItemClick(View view, int viewPosition) {
      Intrinsics.checkNotNullParameter(view, "view");
      LicenseItem licenseItem = SelectLicenseActivity.getLicenseItems()[viewPosition];
      SelectLicenseActivity.selectLicense(SelectLicenseActivity.this, licenseItem);
    }

    // Long presses are ignored.
    @Override
    public void onItemLongClick(View view, int viewPosition) {
    }
  };
  private RecyclerView recyclerView;
  private LicenseTypeAdapter viewAdapter;
  private RecyclerView.LayoutManager viewManager;

  /**
   * Binds LicenseItem entries to rows. selectedPosition starts at -1, which matches no row, so
   * nothing is highlighted until setSelectedPosition gives a real index.
   */
  public static final class LicenseTypeAdapter extends RecyclerView.Adapter<LicenseTypeAdapter.LicenseTypeViewHolder> {

    private final LicenseItem[] licenseItems;
    private int selectedPosition;

    public LicenseTypeAdapter(LicenseItem[] licenseTypes) {
      Intrinsics.checkNotNullParameter(licenseTypes, "licenseTypes");
      this.licenseItems = licenseTypes;
      this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
      return this.licenseItems.length;
    }

    @Override
    public void onBindViewHolder(LicenseTypeViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      LicenseItem item = this.licenseItems[position];
      holder.getNameTextView().setText(item.getLicenseName());
      holder.getDescriptionTextView().setText(item.getDescription());
      // Icons follow the licence group: A1 to A4 get the motorcycle icon, B2 and C the car_b2
      // icon, and D, E and F the bus icon. Any other type falls to the plain car icon.
      switch (item.getLicenseType()) {
        case A1:
        case A2:
        case A3:
        case A4:
          holder.getIconImageView().setImageResource(R.drawable.ic_motor);
          break;
        case B2:
        case C:
          holder.getIconImageView().setImageResource(R.drawable.ic_car_b2);
          break;
        case D:
        case E:
        case F:
          holder.getIconImageView().setImageResource(R.drawable.ic_bus);
          break;
        default:
          holder.getIconImageView().setImageResource(R.drawable.ic_car);
          break;
      }
      // Only the row whose position equals selectedPosition gets a background colour set here.
      if (position == this.selectedPosition) {
        holder.getRootView().setBackgroundColor(ContextCompat.getColor(holder.getRootView().getContext(), R.color.license_type_selected_bg));
      }
    }

    @Override
    public LicenseTypeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_license_type_item, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "itemView");
      return new LicenseTypeViewHolder(view);
    }

    /**
     * This does not notify the adapter, so it only affects rows bound after the call. onCreate
     * sets it before attaching the adapter, so the first layout already shows the highlight.
     */
    public final void setSelectedPosition(int i) {
      this.selectedPosition = i;
    }

    /**
     * Looks up the three child views once per holder, so binding only has to set their values.
     */
    public static final class LicenseTypeViewHolder extends RecyclerView.ViewHolder {
      private final TextView descriptionTextView;
      private final ImageView iconImageView;
      private final TextView nameTextView;
      private final View rootView;

      public LicenseTypeViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        View findViewById = view.findViewById(R.id.nameTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.nameTextView)");
        this.nameTextView = (TextView) findViewById;
        View findViewById2 = this.rootView.findViewById(R.id.descriptionTextView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.descriptionTextView)");
        this.descriptionTextView = (TextView) findViewById2;
        View findViewById3 = this.rootView.findViewById(R.id.licenseItemIcon);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.licenseItemIcon)");
        this.iconImageView = (ImageView) findViewById3;
      }

      public final TextView getDescriptionTextView() {
        return this.descriptionTextView;
      }

      public final ImageView getIconImageView() {
        return this.iconImageView;
      }

      public final TextView getNameTextView() {
        return this.nameTextView;
      }

      public final View getRootView() {
        return this.rootView;
      }
    }
  }

  /**
   * Immutable value for one row: the display name, the description, and the LicenseType that is
   * saved when the row is chosen.
   */
  public static final class LicenseItem {
    private final String description;
    private final String licenseName;
    private final LicenseType licenseType;

    public LicenseItem(String licenseName, String description, LicenseType licenseType) {
      Intrinsics.checkNotNullParameter(licenseName, "licenseName");
      Intrinsics.checkNotNullParameter(description, "description");
      Intrinsics.checkNotNullParameter(licenseType, "licenseType");
      this.licenseName = licenseName;
      this.description = description;
      this.licenseType = licenseType;
    }

    public final String getDescription() {
      return this.description;
    }

    public final String getLicenseName() {
      return this.licenseName;
    }

    public final LicenseType getLicenseType() {
      return this.licenseType;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof LicenseItem)) {
        return false;
      }
      LicenseItem licenseItem = (LicenseItem) o;
      // Two items are equal only when name, description and type all match.
      return Intrinsics.areEqual(this.licenseName, licenseItem.licenseName) && Intrinsics.areEqual(this.description, licenseItem.description) && Intrinsics.areEqual(this.licenseType, licenseItem.licenseType);
    }

    @Override
    public int hashCode() {
      // Combines the fields as (name * 31 + description) * 31 + type, with null counted as 0. For
      // example, field hashes 1, 2 and 3 give (1 * 31 + 2) * 31 + 3 = 1026.
      String str = this.licenseName;
      int i = 0;
      int hashCode = (str != null ? str.hashCode() : 0) * 31;
      String str2 = this.description;
      int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
      LicenseType licenseType2 = this.licenseType;
      if (licenseType2 != null) {
        i = licenseType2.hashCode();
      }
      return hashCode2 + i;
    }

    @Override
    public String toString() {
      return "LicenseItem(licenseName=" + this.licenseName + ", description=" + this.description + ", licenseType=" + this.licenseType + ")";
    }
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Builds a plain explicit intent with no extras; nothing is passed to this screen.
     */
    public final Intent createIntent(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return new Intent(context, SelectLicenseActivity.class);
    }
  }

  static {
    // The Vietnamese names and descriptions are shown to the user as written. The array order is
    // both the on-screen order and the index space used by taps and highlighting.
    licenseItems = new LicenseItem[]{new LicenseItem("BẰNG A1", "Xe mô tô 2 bánh có dung tích xy lanh dưới 175 cm3", LicenseType.A1), new LicenseItem("BẰNG A2", "Xe mô tô 2 bánh có dung tích xy lanh từ 175 cm3 trở lên", LicenseType.A2), new LicenseItem("BẰNG A3", "Xe mô tô 3 bánh", LicenseType.A3), new LicenseItem("BẰNG A4", "Xe máy kéo nhỏ có trọng tải đến 1000kg", LicenseType.A4)};
  }

  public static final Companion Companion = new Companion();

  /**
   * Returns the shared array itself, so a caller that writes into it changes what every user of
   * licenseItems sees.
   */
  public static final LicenseItem[] getLicenseItems() {
    LicenseItem[] licenseItemArr = licenseItems;
    return licenseItemArr;
  }

  /**
   * Static bridge that lets the anonymous click listener reach the private applySelection.
   */
  public static final void selectLicense(SelectLicenseActivity activity, LicenseItem licenseItem) {
    activity.applySelection(licenseItem);
  }

  /**
   * Scans in array order and applies the first item with the given type. It throws
   * NoSuchElementException if none matches. A1 is element 0, so the calls from back and up find it
   * at once.
   */
  private final void selectLicenseType(LicenseType licenseType) {
    for (LicenseItem licenseItem : licenseItems) {
      if (licenseItem.getLicenseType() == licenseType) {
        applySelection(licenseItem);
        return;
      }
    }
    throw new NoSuchElementException("Array contains no element matching the predicate.");
  }

  private final void applySelection(LicenseItem licenseItem) {
    // The choice is saved before the toast and navigation, so it persists even though the activity
    // finishes right after.
    AppSettings.INSTANCE.saveLicenseType(this, licenseItem.getLicenseType(), null);
    Toast.makeText(getApplicationContext(), "Bạn đã chọn `" + licenseItem.getLicenseName() + "`. Bạn có thể thay đổi trong mục Thiết lập.", Toast.LENGTH_SHORT).show();
    // getCallingActivity is non-null only when this activity was started with
    // startActivityForResult. In that case, when the caller is MainActivity, finishing returns to
    // it instead of stacking a new copy. In every other case a new MainActivity is started first.
    ComponentName callingActivity = getCallingActivity();
    if (!Intrinsics.areEqual(callingActivity != null ? callingActivity.getClassName() : null, MainActivity.class.getName())) {
      startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
    finish();
  }

  /**
   * Lazily builds the id-to-view map. A null lookup result is stored but read back as a miss, so
   * only views that exist are actually cached.
   */
  public View findViewCached(int i) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(i);
    if (view != null) {
      return view;
    }
    View findViewById = findViewById(i);
    this.viewCache.put(i, findViewById);
    return findViewById;
  }

  @Override
  public void onBackPressed() {
    // Back counts as choosing A1 and leaves through applySelection, so this screen always saves a
    // type when dismissed this way.
    selectLicenseType(LicenseType.A1);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_license);
    setSupportActionBar((Toolbar) findViewCached(R.id.toolbar));
    this.viewManager = new LinearLayoutManager(this);
    this.viewAdapter = new LicenseTypeAdapter(licenseItems);
    // Unknown counts as not chosen yet, and A1 is highlighted instead.
    LicenseType licenseType = AppSettings.INSTANCE.getLicenseType() != LicenseType.Unknown
        ? AppSettings.INSTANCE.getLicenseType() : LicenseType.A1;
    LicenseTypeAdapter adapter = this.viewAdapter;
    if (adapter != null) {
      LicenseItem[] licenseItemArr = licenseItems;
      int length = licenseItemArr.length;
      // Finds the index of the first item with the chosen type. A saved A3 gives 2, and Unknown
      // mapped to A1 gives 0. A saved type that is not in the list, such as B2, leaves -1, so no
      // row is highlighted.
      int i2 = 0;
      while (true) {
        if (i2 >= length) {
          i2 = -1;
          break;
        } else if (licenseItemArr[i2].getLicenseType() == licenseType) {
          break;
        } else {
          i2++;
        }
      }
      adapter.setSelectedPosition(i2);
      View findViewById = findViewById(R.id.licence_type_recycler_view);
      RecyclerView list = (RecyclerView) findViewById;
      // The array never changes size after class initialisation, so the RecyclerView need not
      // re-measure itself for item changes.
      list.setHasFixedSize(true);
      RecyclerView.LayoutManager layoutManager = this.viewManager;
      if (layoutManager == null) {
        Intrinsics.throwUninitializedPropertyAccessException("viewManager");
        throw null;
      }
      list.setLayoutManager(layoutManager);
      LicenseTypeAdapter listAdapter = this.viewAdapter;
      if (listAdapter == null) {
        Intrinsics.throwUninitializedPropertyAccessException("viewAdapter");
        throw null;
      }
      list.setAdapter(listAdapter);
      list.setItemAnimator(new DefaultItemAnimator());
      Context context = list.getContext();
      list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
      Intrinsics.checkNotNullExpressionValue(list, "this");
      RecyclerItemTouchListener.OnItemClickListener listener = this.itemClickListener;
      // RecyclerItemTouchListener turns touches on rows into position callbacks on
      // itemClickListener.
      list.addOnItemTouchListener(new RecyclerItemTouchListener(this, list, listener));
      Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById<RecyclerVie\u2026stener)\n        )\n      }");
      this.recyclerView = list;
      loadAdView(R.id.adView);
      TextView textView = (TextView) findViewCached(R.id.selectLicenseTextView);
      Intrinsics.checkNotNullExpressionValue(textView, "selectLicenseTextView");
      // The label under the list shows a fixed version string.
      textView.setText("Phiên bản ứng dụng: 1.0.1");
      return;
    }
    Intrinsics.throwUninitializedPropertyAccessException("viewAdapter");
    throw null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    // The up arrow selects A1 and leaves, exactly like back.
    selectLicenseType(LicenseType.A1);
    return true;
  }
}
