package com.calvano.inventoryapp.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.adapters.TreePositionsAdapter;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.FrequencyDTO;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.dto.LocationDTO;
import com.calvano.inventoryapp.dto.SublocationDTO;
import com.calvano.inventoryapp.dto.TreePosition;
import com.calvano.inventoryapp.dto.UnitDTO;
import com.calvano.inventoryapp.events.DataHasChangedFrequencyEvent;
import com.calvano.inventoryapp.events.SetSyncDisplayEvent;
import com.calvano.inventoryapp.events.ToastEvent;
import com.calvano.inventoryapp.fragments.dialogs.ConversionTableDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment used in COUNT mode in order to display the details about an item and keep statistics.
 * It also hosts a {@link CalculatorFragment} and its {@link SyncDisplayFragment}.
 */
public class ItemDetailsCountFragment extends BaseCountFragment {
	public static final String ITEM_POSITION = "com.calvano.inventoryapp.item";
	public static final String TAG = "ItemDetailsCountFragment";
	/**
	 * {@link Boolean}
	 */
	public static final String LOCATION_JUMP = "com.calvano.inventoryapp.jump";
	public static final String REVIEW_LOCATION_JUMP = "com.calvano.inventoryapp.review_jump";
	public static final String ITEM_REVIEW_MODE = "com.calvano.inventoryapp.review_mode";
	public static final String ITEM_LOCATION = "com.calvano.inventoryapp.location";
	public static final String ITEM_SUBLOCATION = "com.calvano.inventoryapp.sublocation";
	private static final String UNKNOWN_VALUE = "---";
	@BindView(R.id.txtTitle)
	TextView headerTitle;
	@BindView(R.id.txtConversions)
	TextView txtConversions;
	@BindView(R.id.txtVariance)
	TextView txtVariance;
	@BindView(R.id.txtDisplayUnit)
	TextView txtDisplayUnit;
	@BindView(R.id.txtExpected)
	TextView txtExpected;
	@BindView(R.id.txtCount)
	TextView txtCount;
	@BindView(R.id.txtDifference)
	TextView txtDifference;
	@BindView(R.id.imgVariance)
	ImageView imgVariance;
	@BindView(R.id.lstOtherLocations)
	ListView listOtherLocations;
	@BindView(R.id.layoutCountDataContainer)
	LinearLayout countDataLayout;
	@BindView(R.id.layoutCountDataDetailsContainer)
	GridLayout details;
	@BindView(R.id.layoutListContainer)
	LinearLayout listContainerLayout;
	@BindView(R.id.txtAlsoFoundIn)
	TextView alsoFoundInTv;
	@BindView(R.id.btnNextItem)
	@Nullable
	Button nextBtn;
	@BindView(R.id.btnPreviousItem)
	@Nullable
	Button previousBtn;
	@BindView(R.id.tabHost)
	@Nullable
	TabHost tabHost;
	@BindView(R.id.tabFlipper)
	@Nullable
	ViewFlipper flipper;
	private int itemPosition;
	private int itemSublocation;
	private int itemLocation;
	private boolean locationJump;
	private boolean reviewLocationJump;
	private boolean reviewItemMode;
	private CalculatorFragment calculatorFragment;
	private OnItemDetailsFragmentListener mParentListener;
	private FrequencyDTO trimmed;
	private float itemPercentage;
	private ItemDTO displayedItem;
	private boolean fromVariances;
	private String locationText;
	private List<Bundle> goToPreviousStateList = new ArrayList<>();

	/**
	 * Listeners for other Activities or Fragments
	 */
	public interface OnItemDetailsFragmentListener {
		/**
		 * Tell the frequency changed value
		 */
		void dataHasChanged();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getParentFragment() instanceof OnItemDetailsFragmentListener) {
			mParentListener = (OnItemDetailsFragmentListener) getParentFragment();
		}
	}

	public static ItemDetailsCountFragment newInstance(int locPos, int sublocPos, int itemPos, boolean locationJump,
			boolean reviewLocationJump, boolean reviewItemMode) {
		ItemDetailsCountFragment fragment = new ItemDetailsCountFragment();
		Bundle args = new Bundle();
		args.putInt(ITEM_LOCATION, locPos);
		args.putInt(ITEM_SUBLOCATION, sublocPos);
		args.putInt(ITEM_POSITION, itemPos);
		args.putBoolean(LOCATION_JUMP, locationJump);
		args.putBoolean(REVIEW_LOCATION_JUMP, reviewLocationJump);
		args.putBoolean(ITEM_REVIEW_MODE, reviewItemMode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		readStateFromBundle(getArguments());
		// A location of -1 marks an item opened from variances review rather than from a location
		// tree. This flag picks the layout in getViewId, so it must be set here in onCreate,
		// before the view is inflated.
		fromVariances = itemLocation == -1;
	}

	@Override
	public void initMe(final View rootView) {
		trimmed = Data.getInstance().getTrimmed();
	}

	@Override
	public int getViewId() {
		return fromVariances ? R.layout.activity_item_details_review : R.layout.activity_item_details;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}

	@Override
	public void onPause() {
		informCountHasExpired();
		super.onPause();
	}

	// --------- refreshUI stuff ----------------

	private void refreshUI() {
		MultipleVendorsWarningFragment multipleVendorsWarning = (MultipleVendorsWarningFragment) getChildFragmentManager()
				.findFragmentById(R.id.multipleVendorsWarning);
		// This is recomputed because reappearForNewItem can load a bundle with a different
		// location before refreshing.
		fromVariances = itemLocation == -1;
		if (tabHost != null) {
			setupTabs();
		}
		List<TreePosition> otherLocations = null;
		if (fromVariances) { // review item
			fixItemReviewLayout();
			// In review mode itemPosition is handed to the DTOUtils lookups without the location
			// and sublocation coordinates. The shown item is the merged item built from the id of
			// the first occurrence.
			ItemDTO firstOccurrence = DTOUtils.firstOccurrence(trimmed, itemPosition);
			displayedItem = DTOUtils.getMergedItem(trimmed, firstOccurrence.getId());
			otherLocations = DTOUtils.getOtherLocations(trimmed, itemPosition);
		} else {
			// In a normal count the item is addressed by its location, sublocation and position
			// indices. Out-of-range indices throw here.
			displayedItem = trimmed.getLocations().get(itemLocation).getSublocations().get(itemSublocation).getItems()
					.get(itemPosition);
			TreePosition pos = new TreePosition();
			pos.setLocation(itemLocation);
			pos.setSublocation(itemSublocation);
			pos.setPosition(itemPosition);
			otherLocations = DTOUtils.getOtherLocations(trimmed, pos);
		}
		itemPercentage = DTOUtils.calculateItemCompletion(trimmed, displayedItem);
		updateTitle();
		displayCountData();
		TreePositionsAdapter adapter = new TreePositionsAdapter(getContext(), otherLocations);
		if (!fromVariances) { // normal count
			setupCalculator();
			// Marks the current location row as selected, so a click on it is ignored by
			// OnLocationSelectedListener.
			adapter.setSelected(itemLocation, itemSublocation);
		}
		listOtherLocations.setAdapter(adapter);
		// Set the listener for item click
		listOtherLocations.setOnItemClickListener(new OnLocationSelectedListener(this));
		if (itemLocation != -1) {
			setupNavigationButtons();
		}
		setSyncDisplay();
		if (multipleVendorsWarning != null) {
			// The multiple-vendors warning is shown only while the sync display is not visible.
			// Units with a null or empty id are left out of its list.
			if (displayedItem.isMultipleVendors() && !getSyncDisplayFragment().isVisible()) {
				getChildFragmentManager().beginTransaction().show(multipleVendorsWarning).commit();
				// Add every unit except those with a null or empty id
				List<UnitDTO> units = new ArrayList<>();
				for (UnitDTO unit : displayedItem.getUnits()) {
					if (unit.getId() == null || unit.getId().isEmpty()) {
						continue;
					}
					units.add(unit);
				}
				multipleVendorsWarning.setupListener(displayedItem.getName(), units);
			} else {
				getChildFragmentManager().beginTransaction().hide(multipleVendorsWarning).commit();
			}
		}
	}

	/**
	 * Sets up the details and calculator tabs, or shows the calculator tab again after a location jump
	 */
	private void setupTabs() {
		// The tabs are built only once. On later refreshes, a location jump just switches back to
		// the calculator tab (index 1).
		if (tabHost.getTabWidget() == null || tabHost.getTabWidget().getTabCount() == 0) {
			// Set the tabs
			tabHost.setup();

			// Add each tab
			TabHost.TabSpec spec = tabHost.newTabSpec("details").setContent(R.id.tabFlipper)
					.setIndicator(getString(R.string.details));
			tabHost.addTab(spec);
			spec = tabHost.newTabSpec("calculator").setContent(R.id.tabFlipper)
					.setIndicator(getString(R.string.calculator));
			tabHost.addTab(spec);
			// Set the calculator as the default view
			tabHost.setCurrentTab(1);
			// Tab 1 (the calculator) is the default, and it is shown without the first-view
			// animation. The flipper child index must stay in step with the current tab.
			flipper.setAnimateFirstView(false);
			flipper.setDisplayedChild(1);
			// Change the current view on tab change
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {

					// The listener ignores tabId and simply toggles the flipper: from child 0 it
					// goes to 1, otherwise back to 0. This relies on there being exactly two tabs.
					if (flipper.getDisplayedChild() == 0) {
						flipper.setInAnimation(getActivity().getApplicationContext(), R.anim.in_from_right);
						flipper.setOutAnimation(getActivity().getApplicationContext(), R.anim.out_to_left);
						flipper.showNext();
					} else {
						flipper.setInAnimation(getActivity().getApplicationContext(), R.anim.in_from_left);
						flipper.setOutAnimation(getActivity().getApplicationContext(), R.anim.out_to_right);
						flipper.showPrevious();
					}
				}
			});
		} else if (this.locationJump) {
			tabHost.setCurrentTab(1);
		}

	}

	private void updateTitle() {
		String title;
		int titleRes;
		if (itemLocation != -1) {
			// Get the location text
			locationText = trimmed.getLocations().get(itemLocation).getName();
			locationText += " > ";
			locationText += trimmed.getLocations().get(itemLocation).getSublocations().get(itemSublocation).getName();
			// item name
			title = locationText + " > " + displayedItem.getName();
			titleRes = R.string.master_device_title;
		} else {
			title = displayedItem.getName();
			titleRes = R.string.reviewing;
		}
		if (activity.getSupportActionBar() != null) {
			// In both modes the toolbar gets a string resource formatted with the item name. The
			// header gets the full "location > sublocation > item" path, or just the name when
			// reviewing.
			activity.changeToolbarTitle(getString(titleRes, displayedItem.getName()));
		}
		headerTitle.setText(title);
	}

	/**
	 * Changes the layout params for the review item layout so the list can be shown properly.
	 */
	private void fixItemReviewLayout() {
		// Give 25% to the details and 75% to the list
		countDataLayout.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.25));
		listContainerLayout.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.75));
		alsoFoundInTv.setText(R.string.select_location_to_fix);
	}

	private void displayCountData() {
		String count = UNKNOWN_VALUE;
		String difference = UNKNOWN_VALUE;
		String variance = UNKNOWN_VALUE;
		// When on-hand display is turned off in the count config, every detail TextView is hidden
		// and nothing else is filled in.
		if (!Data.getInstance().getCountConfig().isShowOnHand()) {
			hideCountDetails();
			return;
		}
		// The image shown belongs to this item alone; an item without one shows none.
		imgVariance.setImageDrawable(null);
		if (displayedItem.hasBeenCounted()) {
			ItemDTO mergedItem = DTOUtils.getMergedItem(Data.getInstance().getTrimmed(), displayedItem.getId());
			//Set count
			double countValue = mergedItem.getCount() / mergedItem.getDisplayUnitConversion();
			count = Utils.FORMATTER_2_DECIMALS.format(countValue) + " " + mergedItem.getDisplayUnit();
			//Set difference
			double diffValue = mergedItem.getDiff() / mergedItem.getDisplayUnitConversion();
			difference = Utils.FORMATTER_2_DECIMALS.format(diffValue) + " " + mergedItem.getDisplayUnit();
			//Set variance
			variance = Utils.CURRENCY_FORMAT.format(mergedItem.getVariance());
			// When excessive variances are denied and the expected variance is -1, the variance
			// image is left empty.
			if (Data.getInstance().getCountConfig().getDenyExcessiveVariances()
					&& mergedItem.getExpectedVariance() == -1) {
				//Don't bother with setting the variance image
			} else {
				// Decide and set variance image
				int decision = DTOUtils
						.decideVariance(Data.getInstance().getTrimmed(), mergedItem);
				int varIm;
				int varGrayIm;
				// A positive decision shows the up image, a negative one shows down, and zero
				// shows ok. The gray variant is passed along with the completion percentage.
				if (decision > 0) {
					varIm = R.drawable.variance_up_large;
					varGrayIm = R.drawable.variance_up_large_gray;
				} else if (decision < 0) {
					varIm = R.drawable.variance_down_large;
					varGrayIm = R.drawable.variance_down_large_gray;
				} else {
					varIm = R.drawable.variance_ok_large;
					varGrayIm = R.drawable.variance_ok_large_gray;
				}
				Bitmap bitmap = BitmapUtils
						.varianceImage(activity.getApplicationContext(), varIm, varGrayIm, itemPercentage, 1);
				imgVariance.setImageBitmap(bitmap);
			}
		}

		//Set the display unit and all conversions
		if (displayedItem.getVendorUnits().isEmpty()) {
			txtDisplayUnit.setVisibility(View.GONE);
			txtConversions.setVisibility(View.GONE);
		} else {
			txtDisplayUnit.setText(displayedItem.getDisplayUnit());
			txtDisplayUnit.setVisibility(View.VISIBLE);
			txtConversions.setText(getString(R.string.conversions_button_text, displayedItem.getDisplayUnitConversion(),
					displayedItem.getBaseUnit()));
			txtConversions.setVisibility(View.VISIBLE);
			// Set a listener in the conversions textview
			if (displayedItem.getVendorUnits().size() > 1) {
				txtConversions.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						txtConversionsClicked(v);
					}
				});
			} else {
				txtConversions.setCompoundDrawables(null, null, null, null);
			}
		}

		// The expected value is shown even when the item has not been counted. Count, difference
		// and variance then stay as "---".
		float expectedValue = displayedItem.getOnHand() / displayedItem.getDisplayUnitConversion();
		String expectedText = Utils.FORMATTER_2_DECIMALS.format(expectedValue) + " " + displayedItem.getDisplayUnit();
		//Set expected, count, difference and variance
		txtExpected.setText(expectedText);
		txtCount.setText(count);
		txtDifference.setText(difference);
		txtVariance.setText(variance);
	}

	/**
	 * Makes each TextView of the details invisible while keeping the alignments
	 */
	private void hideCountDetails() {
		// Non-TextView children are skipped, and INVISIBLE is used rather than GONE so the grid
		// keeps its alignment.
		int size = details.getChildCount();
		for (int i = 0; i < size; i++) {
			View viewAt = details.getChildAt(i);
			if (!(viewAt instanceof TextView)) {
				continue;
			}
			viewAt.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Upon txtConversions click, create and show the dialog fragment with the conversions table for every different unit
	 */
	public void txtConversionsClicked(View v) {
		List<UnitDTO> vendorUnits = displayedItem.getVendorUnits();
		if (vendorUnits.isEmpty()) {
			return;
		}
		// This adds the base unit to the item's own vendor unit list and sorts that list in place.
		// Repeated clicks therefore add the base unit again on each click, unless getVendorUnits
		// returns a fresh list.
		vendorUnits.add(displayedItem.getBaseUnitDto());
		Collections.sort(vendorUnits);

		ConversionTableDialogFragment fragment = ConversionTableDialogFragment
				.newInstance(displayedItem.getBaseUnit(), new ArrayList<>(vendorUnits));
		fragment.show(activity.getSupportFragmentManager(), "ConversionDialog");
	}

	/**
	 * Reverts back to the previous location from the item details
	 */
	public void reappearFragment() {
		// Display message
		App.getBus().post(new ToastEvent(getString(R.string.jump_to_location), Toast.LENGTH_SHORT));
		// Restores the most recently saved state (last in, first out), so a chain of location
		// jumps unwinds one level per call. Callers only reach here when the list is non-empty; an
		// empty list would make the index -1 and throw.
		readStateFromBundle(goToPreviousStateList.get(goToPreviousStateList.size() - 1));
		// The entry is removed only after its values are read. Each call pops exactly one saved
		// state.
		goToPreviousStateList.remove(goToPreviousStateList.size() - 1);
		// calculate the item
		calculatorFragment.btnOKClicked();
		reappearForNewItem(itemLocation, itemSublocation, itemPosition, locationJump);
	}

	private void setSyncDisplay() {
		activity.setSyncDisplayFragment(getSyncDisplayFragment());
	}

	private SyncDisplayFragment getSyncDisplayFragment() {
		return (SyncDisplayFragment) getChildFragmentManager().findFragmentById(R.id.syncDisplay);
	}

	private void setupCalculator() {
		CalculatorFragment existingCalculator = (CalculatorFragment) getChildFragmentManager()
				.findFragmentById(R.id.calculator);
		// An existing calculator child is reused, for example after recreation. A new one is
		// created only when none is present.
		if (existingCalculator == null) {
			calculatorFragment = CalculatorFragment.newInstance(itemLocation, itemSublocation, itemPosition);
			// Pending child transactions are flushed first, so the replace does not collide with a
			// transaction that is still queued.
			getChildFragmentManager().executePendingTransactions();
			getChildFragmentManager().beginTransaction().replace(R.id.calculator, calculatorFragment).commit();
			return;
		}
		calculatorFragment = existingCalculator;
	}

	// ---------- other methods --------------------

	private void reappearForNewItem(int locPos, int subPos, int itemPos, boolean jump) {
		Bundle bundle = new Bundle();
		// Pass the Location position
		bundle.putInt(ITEM_LOCATION, locPos);
		// Pass the Sublocations position
		bundle.putInt(ITEM_SUBLOCATION, subPos);
		// Pass the item position
		bundle.putInt(ITEM_POSITION, itemPos);
		// Whether it was from a locationJump
		bundle.putBoolean(LOCATION_JUMP, jump);
		// Whether it was from a locationJump coming form a ReviewItem
		bundle.putBoolean(REVIEW_LOCATION_JUMP, reviewLocationJump);
		// This bundle carries no review-mode flag, so reviewItemMode becomes false after any
		// reappearance.
		readStateFromBundle(bundle);
		// Refresh UI for the new item
		refreshUI();
		// refreshUI may already have set up a calculator, but this always replaces it with a fresh
		// one for the new position.
		resetCalculator();
	}

	/**
	 * Makes the next or previous buton enabled or disabled depending on if we're in the end or the beginning of the list respectively
	 */
	private void setupNavigationButtons() {
		// Next is disabled on the last item of the sublocation, and previous on the first. Both
		// are disabled during any location jump, so navigation never leaves the current
		// sublocation.
		boolean last = trimmed.getLocations().get(itemLocation).getSublocations().get(itemSublocation).getItems()
				.size() == itemPosition + 1;
		nextBtn.setEnabled(!last && !locationJump && !reviewLocationJump);
		boolean first = (itemPosition - 1) < 0;
		previousBtn.setEnabled(!first && !locationJump && !reviewLocationJump);
	}

	private void resetCalculator() {
		calculatorFragment = CalculatorFragment.newInstance(itemLocation, itemSublocation, itemPosition);
		getChildFragmentManager().executePendingTransactions();
		getChildFragmentManager().beginTransaction().replace(R.id.calculator, calculatorFragment).commit();
	}

	/**
	 * @param state the bundle to get locPos, subPos and itemPos the ones at present or before.
	 */
	private void readStateFromBundle(Bundle state) {
		itemLocation = state.getInt(ITEM_LOCATION);
		// Get the Sublocations position
		itemSublocation = state.getInt(ITEM_SUBLOCATION);
		// Get the item position
		itemPosition = state.getInt(ITEM_POSITION);
		// jump an location coming from ListItemsFragment
		locationJump = state.getBoolean(LOCATION_JUMP);
		// jump and review location coming from variances
		reviewLocationJump = state.getBoolean(REVIEW_LOCATION_JUMP);
		// reviewItemMode indicates whether we are reviewing the details of an item on Variance mode or not
		reviewItemMode = state.getBoolean(ITEM_REVIEW_MODE);
	}

	@Override
	public void onBackPressed() {
		// While jumps are saved on the stack, back unwinds one jump instead of leaving the
		// fragment.
		if (goToPreviousStateList.size() > 0) { // jump to location fragment
			reappearFragment();
		} else {
			// This assumes the parent fragment is a BaseFragment.
			refreshToolbarTitle(((BaseFragment) getParentFragment()).getTitle());
			App.getBus().post(new DataHasChangedFrequencyEvent());
			App.getBus().post(new SetSyncDisplayEvent());
			super.onBackPressed();
		}
	}

	/**
	 * Saves the given state so it can be restored when going back
	 */
	private void fillBundleList(int locPos, int subPos, int itemPos, boolean locationJump, boolean reviewLocationJump) {
		Bundle bundle = new Bundle();
		// Pass the Location position
		bundle.putInt(ITEM_LOCATION, locPos);
		// Pass the Sublocations position
		bundle.putInt(ITEM_SUBLOCATION, subPos);
		// Pass the item position
		bundle.putInt(ITEM_POSITION, itemPos);
		// Whether it was from a locationJump
		bundle.putBoolean(LOCATION_JUMP, locationJump);
		// Whether it was from a locationJump coming form a ReviewItem
		bundle.putBoolean(REVIEW_LOCATION_JUMP, reviewLocationJump);
		goToPreviousStateList.add(bundle);
	}

	/**
	 * Returns to the previous location after a jump, otherwise saves the count and leaves the details
	 */
	@Optional
	@OnClick(R.id.btnOk)
	public void btnOKClicked() {
		// After a jump with saved state, OK returns to the earlier item instead of closing.
		if (locationJump && goToPreviousStateList.size() > 0) {
			reappearFragment();
			return;
		}
		calculatorFragment.btnOKClicked();
		refreshToolbarTitle(((BaseFragment) getParentFragment()).getTitle());
		App.getBus().post(new DataHasChangedFrequencyEvent());
		App.getBus().post(new SetSyncDisplayEvent());
		popFromStack();
	}

	/**
	 * Saves the current item and moves to the next one
	 */
	@OnClick(R.id.btnNextItem)
	@Optional
	public void btnNextClicked() {
		// Calculate item if necessary
		calculatorFragment.onNextPreviousItemClicked();
		// Display message
		String countedQuantity = String.valueOf(displayedItem.getCount() / displayedItem.getDisplayUnitConversion());
		App.getBus().post(new ToastEvent(getString(R.string.previous_item_counted, countedQuantity,
				displayedItem.getName()), Toast.LENGTH_SHORT));
		// reappearForNewItem already resets the calculator, so the call that follows replaces it a
		// second time.
		reappearForNewItem(itemLocation, itemSublocation, itemPosition + 1, locationJump);
		resetCalculator();
	}

	@OnClick(R.id.btnPreviousItem)
	@Optional
	public void btnPreviousClicked() {
		// Calculate item if necessary
		calculatorFragment.onNextPreviousItemClicked();
		// Display message
		String countedQuantity = String.valueOf(displayedItem.getCount() / displayedItem.getDisplayUnitConversion());
		App.getBus().post(new ToastEvent(getString(R.string.previous_item_counted, countedQuantity,
				displayedItem.getName()), Toast.LENGTH_SHORT));
		reappearForNewItem(itemLocation, itemSublocation, itemPosition - 1, locationJump);
		resetCalculator();
	}

	@Override
	public int getMenuId() {
		return R.menu.item_details_fragment_menu;
	}

	private class OnLocationSelectedListener implements AdapterView.OnItemClickListener {
		private ItemDetailsCountFragment fragment;

		public OnLocationSelectedListener(ItemDetailsCountFragment detailsFragment) {
			this.fragment = detailsFragment;
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
			// Get the adapter
			final TreePositionsAdapter positionsAdap = (TreePositionsAdapter) parent.getAdapter();
			// Get the corresponding item
			final TreePosition tp = positionsAdap.getItem(position);
			// Prevent clicks based on selected position
			if (positionsAdap.getSelected() == position) {
				return;
			}
			// setup dialog
			CustomDialogFragment dialog = CustomDialogFragment
					.newInstance(R.string.visit_other_item_location, android.R.string.yes, android.R.string.no)
					.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {

						@Override
						public void onPositiveReply() {
							// From review mode, the parent VariancesCountFragment rebuilds the
							// details fragment. Otherwise the current state is pushed onto the
							// stack so that back or OK can return to it, and the target is opened
							// as a location jump.
							if (fragment.reviewItemMode) { // called from review item
								((VariancesCountFragment) fragment.getParentFragment()).recreateItemDetailsCountFragment(tp.getLocation(),
										tp.getSublocation(), tp.getPosition());
							} else {
								fillBundleList(itemLocation, itemSublocation, itemPosition, locationJump, reviewLocationJump);
								reappearForNewItem(tp.getLocation(), tp.getSublocation(), tp.getPosition(), true);
								resetCalculator();
							}
						}

						@Override
						public void onNegativeReply() {
						}
					});
			dialog.show(fragment.getActivity().getSupportFragmentManager(), "VisitLocation");
			// The dialog is registered with the activity as well as shown.
			activity.setDialogFragment(dialog);
		}
	}

}
