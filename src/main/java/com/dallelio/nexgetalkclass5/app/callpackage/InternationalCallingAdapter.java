/*
 * Shows a list of call packages, one row per RecordResponse, followed by one footer row that holds
 * the tariff plan texts, up to four price buttons, a nested list of rate categories and a recharge
 * button. The constructors pull descriptions, denominations and address rules out of
 * TariffPlanDetails. getItemCount and getItemViewType then decide the rows: either every package
 * plus a footer, or a footer alone when no package list was given. onBindViewHolder fills package
 * rows. Their activate button asks CommunicationManager to activate the package, with the context
 * acting as ActivatePackageListener. The first row's flags open MultipleCountriesSupportListView.
 * Footer clicks share the patternId field: a price button stores its denomination's id, and the
 * recharge button hands that id to PaymentGatewayActivity.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ActivatePackageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddressRuleDetail;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.ChargeDetail;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TariffPlanDenomination;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TariffPlanDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import utility.AndroidLogger;

public class InternationalCallingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for getItemViewType and onCreateViewHolder: footer is 1 and a package row is 2;
     * any other value gets no holder.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    int countryFlag;
    String countryName;
    String countryCode = null;
    /**
     * Only its size and the charge names are read; the displayed amounts come from each record's
     * own charge list at the same index.
     */
    List<ChargeDetail> chargeDetails;

    /**
     * These three lists are taken from tariffPlanDetails by both constructors and feed the footer;
     * addressRuleDetailList also decides when package rows drop their separator.
     */
    List<String> tariffPlanDescriptions = null;
    List<TariffPlanDenomination> tariffDenomination = null;
    List<AddressRuleDetail> addressRuleDetailList = null;
    TariffPlanDetails tariffPlanDetails = null;
    /**
     * Null until a price button is clicked; it then holds the clicked denomination's pattern id as
     * a string. Each footer bind reads it to re-highlight that button, and the recharge click
     * reads it as the payment extra.
     */
    String patternId;
    /**
     * Stays null with the footer-only constructor, which makes the list a single footer row.
     */
    private List<RecordResponse> recordResponseList = null;
    /**
     * Replaced with a fresh LinearLayoutManager on every footer bind that has address rules.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Overwritten by the parent's context in onCreateViewHolder. The activate click casts it to
     * ActivatePackageListener, so that context must implement the interface, or the cast throws
     * ClassCastException.
     */
    private Context context;
    String TAG = InternationalCallingAdapter.class.getSimpleName();

    /**
     * Footer-only form: tariffPlanDetails must be non-null because it is read at once, and with no
     * package list getItemCount reports exactly one row, which getItemViewType makes the footer.
     */
    public InternationalCallingAdapter(Context context, int countryFlag, String countryName, String countryCode, TariffPlanDetails tariffPlanDetails) {
        this.countryCode = countryCode;
        this.countryFlag = countryFlag;
        this.countryName = countryName;
        this.context = context;
        this.tariffPlanDetails = tariffPlanDetails;
        tariffPlanDescriptions = tariffPlanDetails.getTariffPlanDescription();
        tariffDenomination = tariffPlanDetails.getTariffPlanDenomination();
        addressRuleDetailList = tariffPlanDetails.getAddressRuleDetails();
    }

    /**
     * Full form: body becomes the package rows and chargeDetails drives the price label;
     * tariffPlanDetails is dereferenced here too, so it must not be null.
     */
    public InternationalCallingAdapter(Context context, int countryFlag, String countryName, String countryCode, List<ChargeDetail> chargeDetails, List<RecordResponse> body, TariffPlanDetails tariffPlanDetails) {
        AndroidLogger.log(5, TAG, "entered international calling adapter constructor 1");
        this.countryFlag = countryFlag;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.context = context;
        this.tariffPlanDetails = tariffPlanDetails;
        recordResponseList = body;
        addressRuleDetailList = tariffPlanDetails.getAddressRuleDetails();
        tariffPlanDescriptions = tariffPlanDetails.getTariffPlanDescription();
        tariffDenomination = tariffPlanDetails.getTariffPlanDenomination();
        this.chargeDetails = chargeDetails;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Later click handlers use this field, so it follows the RecyclerView's own context rather
        // than the one passed to the constructor.
        context = parent.getContext();
        if (viewType == TYPE_ITEM) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_international_calling_recycler_view_item, parent, false);
            return new ItemViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.international_calling_recycler_footer_view, parent, false);
            return new FooterViewHolder(v);
        }
        // Reached for view type 0, which getItemViewType returns when neither list decides the
        // row.
        return null;

    }

    /**
     * Paints the chosen button blue with white text and every other button in the array the other
     * way round. Buttons are matched by view id, and the loop reads indexes 0 to 3, so the array
     * must hold four buttons with distinct ids.
     */
    private void changingButtonBackgroundColor(Button costButton, Button[] costButtonsArray, FooterViewHolder holder) {
        costButton.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.ssh_blue_color));
        costButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_white));
        for (int i = 0; i <= 3; i++) {
            if (costButton.getId() != costButtonsArray[i].getId()) {
                costButtonsArray[i].setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.color_white));
                costButtonsArray[i].setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ssh_blue_color));
            }
        }
    }

    /**
     * Builds a fixed-decimals pattern, e.g. precision 2 gives "%02d" -> "00", pattern "0.00",
     * so 3.5 formats as "3.50".
     */
    private String format(Double value, int precision) {
        String pattern = "0." + String.format("%0" + precision + "d", 0);
        // DecimalFormat uses the default locale's symbols and its default half-even rounding, so
        // the separator and the last digit follow those rules.
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    /**
     * The full Country list goes in the "array" extra and the package id in "package name", and
     * the activity is started from the row's own context.
     */
    private void moveToMultipleCountriesSupportListView(ItemViewHolder holder, ArrayList<Country> countryArrayList, String packageId) {
        Intent intent = new Intent(holder.itemView.getContext(), MultipleCountriesSupportListView.class);
        intent.putExtra("array", countryArrayList);
        intent.putExtra("package name", packageId);
        AndroidLogger.log(5, TAG, "package name:: adapter" + packageId);
        holder.itemView.getContext().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Footer-only mode: the one row is the footer.
        if (recordResponseList == null && tariffPlanDetails != null) {
            return 1;
        }
        // One row per package plus the footer; for example, 3 packages give 4 rows, with the
        // footer at position 3.
        return recordResponseList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        AndroidLogger.log(5, TAG, "return item view type" + position);
        // The footer sits just past the last package: with 3 packages, positions 0 to 2 are items
        // and position 3 is the footer.
        if (recordResponseList != null) {
            return (position == recordResponseList.size()? TYPE_FOOTER : TYPE_ITEM);
        } else if(tariffPlanDetails == null && recordResponseList != null) {
            return TYPE_ITEM;
        } else if (recordResponseList == null && tariffPlanDetails != null) {
            AndroidLogger.log(5, TAG, "get item view type");
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AndroidLogger.log(5, TAG, "entered bindview holder");
        // The holder's class, set by onCreateViewHolder from the view type, picks which half of
        // the binding runs.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (recordResponseList != null) {
                // A recycled row may come from the last one, whose separator was hidden.
                itemViewHolder.firstDivider.setVisibility(View.VISIBLE);
                itemViewHolder.secondDivider.setVisibility(View.VISIBLE);
                itemViewHolder.orTextView.setVisibility(View.VISIBLE);
                // With a single package there is nothing to separate, so the "Or" divider group is
                // hidden entirely.
                if (recordResponseList.size() == 1) {
                    itemViewHolder.firstDivider.setVisibility(View.GONE);
                    itemViewHolder.secondDivider.setVisibility(View.GONE);
                    itemViewHolder.orTextView.setVisibility(View.GONE);
                } else if (addressRuleDetailList == null || addressRuleDetailList.size() == 0) {
                    // Without address rules the last package row also drops its divider, since no
                    // alternative follows it.
                    if (position == recordResponseList.size() - 1) {
                        itemViewHolder.firstDivider.setVisibility(View.GONE);
                        itemViewHolder.secondDivider.setVisibility(View.GONE);
                        itemViewHolder.orTextView.setVisibility(View.GONE);
                    }
                }
                AndroidLogger.log(5, TAG, "entered item view holder");
                AndroidLogger.log(5, TAG, "size holder" + recordResponseList.size());
                // Package rows occupy positions 0 to size-1, so this index lines up with the
                // record list.
                final RecordResponse recordResponse = recordResponseList.get(position);
                AndroidLogger.log(5, TAG, "position" + position);
                itemViewHolder.packageNameTextView.setText(recordResponse.getPackageId());
                itemViewHolder.packageDescriptionTextView.setText(recordResponse.getDescription());
                itemViewHolder.subscriptionTextView.setText("subscription");
                // For each index whose charge name is "Rent", the label is read from the record's
                // charge list at that same index. The record must therefore have at least that
                // many charge entries. When several entries are "Rent", the last one wins; when
                // none is, the label keeps whatever text it had before.
                if (chargeDetails != null) {
                    for (int i = 0; i < chargeDetails.size(); i++) {
                        // A validity that is a multiple of 30 gets a "/month" suffix: 60 shows
                        // "<amount>/month", while 45 shows the amount alone.
                        if ((chargeDetails.get(i).getChargeName().equals("Rent")) && (recordResponse.getValidity() % 30 == 0)) {
                            AndroidLogger.log(5, TAG, "entered per month");
                            itemViewHolder.validityTextView.setText((recordResponse.getChargeDetails().get(i).getPerMonthChargeValueFormatted())+ "/month");
                            AndroidLogger.log(5, TAG, "entered if" + chargeDetails.get(i).getPerMonthChargeValue() + "   " + i);
                        } else if ((chargeDetails.get(i).getChargeName().equals("Rent")) && (recordResponse.getValidity() % 30 != 0)) {
                            itemViewHolder.validityTextView.setText((recordResponse.getChargeDetails().get(i).getPerMonthChargeValueFormatted()));
                        }
                    }
                } else {
                    AndroidLogger.log(5, TAG, "charge detail empty");
                }
                itemViewHolder.activateButton.setText("Activate");
                itemViewHolder.activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       final ActivatePackageListener activatePackageListener = (ActivatePackageListener) context;
                        // The row's progress bar and its background are handed to the listener
                        // before the request starts, so the listener can show progress while
                        // activation runs.
                        activatePackageListener.setProgress((ProgressBar) itemViewHolder.itemView.findViewById(R.id.progress_bar),itemViewHolder.itemView.findViewById(R.id.progress_bar_bg));
                        // The activation request is built from this row's package id, package type
                        // and sequence number.
                        new CommunicationManager(context, activatePackageListener, recordResponse.getPackageId(), recordResponse.getPackageType(), recordResponse.getSeqNo()).activateCallPackage("Activate Package");
                    }
                });

                // Only the first row shows country flags and the arrow, all taken from the first
                // record's address rule codes; later rows hide them.
                if (position == 0) {
                    itemViewHolder.rightArrowImage.setVisibility(View.VISIBLE);


                    // With several packages the first row keeps its dividers and labels the
                    // separator "Or".
                    if (recordResponseList.size() == 1) {
                        AndroidLogger.log(5, TAG, "recored response size 1");
                        itemViewHolder.firstDivider.setVisibility(View.GONE);
                        itemViewHolder.secondDivider.setVisibility(View.GONE);
                    } else {
                        AndroidLogger.log(5, TAG, "recored response size else");
                        itemViewHolder.firstDivider.setVisibility(View.VISIBLE);
                        itemViewHolder.secondDivider.setVisibility(View.VISIBLE);
                        itemViewHolder.orTextView.setText("Or");
                    }
                    if (recordResponseList.get(0).getAddressRuleCode() != null) {
                        // Countries are found by name for each address rule code. The flag looked
                        // up through CountriesActivity by country code is only logged; the images
                        // shown come from the Country objects.
                        final ArrayList<Country> countryArrayList = new ArrayList();
                        AndroidLogger.log(5, TAG, "entered address rule code" + recordResponseList.get(0).getAddressRuleCode().size());
                        final CountriesActivity countriesActivity = new CountriesActivity();
                        for (int i = 0; i < recordResponseList.get(0).getAddressRuleCode().size(); i++) {

                            Country country = Country.getCountryByName(String.valueOf(recordResponseList.get(0).getAddressRuleCode().get(i).getCountryName()));
                            AndroidLogger.log(5, TAG, "flag int" + countriesActivity.getCountryFlag(String.valueOf(recordResponseList.get(0).getAddressRuleCode().get(i).getCountryCode())));
                            countryArrayList.add(country);
                        }


                        // Three or more countries show the first three flags, and the full list is
                        // reached by tapping; for example, 5 codes show flags 0 to 2, and a tap
                        // opens all 5.
                        if (recordResponseList.get(0).getAddressRuleCode().size() >= 3) {

                            itemViewHolder.flag1.setVisibility(View.VISIBLE);
                            itemViewHolder.flag2.setVisibility(View.VISIBLE);
                            itemViewHolder.flag3.setVisibility(View.VISIBLE);

                            itemViewHolder.flag1.setImageResource(countryArrayList.get(0).getFlag());
                            itemViewHolder.flag2.setImageResource(countryArrayList.get(1).getFlag());
                            itemViewHolder.flag3.setImageResource(countryArrayList.get(2).getFlag());


                        } else if (recordResponseList.get(0).getAddressRuleCode().size() == 1) {
                            // A single flag loses its start margin and start constraint, so the
                            // ConstraintSet below can pin it to both parent edges.
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) itemViewHolder.flag1.getLayoutParams();
                            params.setMarginStart(0);
                            params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                            itemViewHolder.flag1.setLayoutParams(params);
                            // Centre the only flag horizontally in the parent layout
                            ConstraintLayout constraintLayout = itemViewHolder.itemView.findViewById(R.id.recycler_view_item);
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(constraintLayout);
                            constraintSet.connect(itemViewHolder.flag1.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,0);
                            constraintSet.connect(itemViewHolder.flag1.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,0);
                            constraintSet.applyTo(constraintLayout);
                            itemViewHolder.flag1.setVisibility(View.VISIBLE);
                            itemViewHolder.flag1.setImageResource(countryArrayList.get(0).getFlag());
                            itemViewHolder.flag2.setVisibility(View.GONE);
                            itemViewHolder.flag3.setVisibility(View.GONE);
                            // With one country there is no longer list to open, so the arrow is
                            // hidden and the flag is not clickable.
                            itemViewHolder.rightArrowImage.setVisibility(View.GONE);
                            itemViewHolder.flag1.setOnClickListener(null);


                        } else if (recordResponseList.get(0).getAddressRuleCode().size() == 2) {
                            itemViewHolder.flag1.setVisibility(View.VISIBLE);
                            itemViewHolder.flag2.setVisibility(View.VISIBLE);
                            itemViewHolder.flag1.setImageResource(countryArrayList.get(0).getFlag());
                            itemViewHolder.flag2.setImageResource(countryArrayList.get(1).getFlag());
                            itemViewHolder.flag3.setVisibility(View.GONE);
                        }

                        // The second flag, the third flag and the arrow always open the country
                        // list; the first flag does so only when more than one country exists.
                        itemViewHolder.flag3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToMultipleCountriesSupportListView(itemViewHolder, countryArrayList, recordResponse.getPackageId());
                            }
                        });
                        itemViewHolder.flag2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToMultipleCountriesSupportListView(itemViewHolder, countryArrayList, recordResponse.getPackageId());
                            }
                        });
                        if (recordResponseList.get(0).getAddressRuleCode().size() != 1) {
                            itemViewHolder.flag1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    moveToMultipleCountriesSupportListView(itemViewHolder, countryArrayList, recordResponse.getPackageId());
                                }
                            });
                        } else {
                            itemViewHolder.flag1.setOnClickListener(null);
                        }
                        itemViewHolder.rightArrowImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToMultipleCountriesSupportListView(itemViewHolder, countryArrayList, recordResponse.getPackageId());
                            }
                        });
                    }
                } else if (position > 0) {
                    // A recycled first row may arrive with flags and arrow visible, so later rows
                    // hide them explicitly.
                    itemViewHolder.rightArrowImage.setVisibility(View.GONE);
                    itemViewHolder.flag1.setVisibility(View.GONE);
                    itemViewHolder.flag2.setVisibility(View.GONE);
                    itemViewHolder.flag3.setVisibility(View.GONE);

                } else {
                    itemViewHolder.firstDivider.setVisibility(View.GONE);
                    itemViewHolder.secondDivider.setVisibility(View.GONE);
                    itemViewHolder.rightArrowImage.setVisibility(View.GONE);
                }
            } else if (tariffPlanDetails != null && recordResponseList == null) {
                // In footer-only mode an item row has no data and is hidden.
                holder.itemView.setVisibility(View.GONE);
            }

            // Runs after the branches above and overrides them: when the address rule list is null
            // (not merely empty), the last package row loses its "Or" separator.
            if ((position == recordResponseList.size() - 1) && (addressRuleDetailList == null)) {
                itemViewHolder.orTextView.setVisibility(View.GONE);
                itemViewHolder.firstDivider.setVisibility(View.GONE);
                itemViewHolder.secondDivider.setVisibility(View.GONE);
            }


        } else if (holder instanceof FooterViewHolder) {
            // Held in a one-element array that the click listeners below capture.
            final FooterViewHolder[] footerViewHolder = {(FooterViewHolder) holder};
            AndroidLogger.log(5, TAG, "entered address rule details");
            // A non-empty description list is read at indexes 0, 1 and 2, so it must hold at least
            // three entries.
            if ((tariffPlanDescriptions != null) && (tariffPlanDescriptions.size() != 0)) {
                if ((tariffDenomination == null) & (tariffPlanDescriptions == null)) {
                    footerViewHolder[0].worldCreditsDescriptionTextView.setVisibility(View.GONE);
                    footerViewHolder[0].description1TextView.setVisibility(View.GONE);
                    footerViewHolder[0].description2TextView.setVisibility(View.GONE);
                }
                AndroidLogger.log(5, TAG, "entered tariff plan description");
                footerViewHolder[0].worldCreditsDescriptionTextView.setText(tariffPlanDescriptions.get(0));
                footerViewHolder[0].description1TextView.setText(tariffPlanDescriptions.get(1));
                footerViewHolder[0].description2TextView.setText(tariffPlanDescriptions.get(2));

            } else {
                // With no descriptions, all three description texts are hidden.
                footerViewHolder[0].worldCreditsDescriptionTextView.setVisibility(View.GONE);
                footerViewHolder[0].description1TextView.setVisibility(View.GONE);
                footerViewHolder[0].description2TextView.setVisibility(View.GONE);
            }

            // Up to four denominations are shown, one per cost button, read at indexes 0 to 3; a
            // button without a denomination is hidden. The button of the chosen patternId is
            // highlighted on bind, or the first one while none was chosen, so the recharge click
            // falls back to the first denomination.
            if ((tariffDenomination != null) && !tariffDenomination.isEmpty()) {

                final Button[] costButtonsArray = {footerViewHolder[0].cost1Button, footerViewHolder[0].cost2Button, footerViewHolder[0].cost3Button, footerViewHolder[0].cost4Button};
                Button selectedButton = footerViewHolder[0].cost1Button;
                // With 2 denominations, the third and fourth buttons are hidden. If patternId
                // equals the second entry's id (compared as a string), the second button is
                // highlighted; otherwise the first one stays selected.
                for (int i = 0; i < costButtonsArray.length; i++) {
                    if (i >= tariffDenomination.size()) {
                        costButtonsArray[i].setVisibility(View.GONE);
                    } else if ((tariffDenomination.get(i).getPatternId() + "").equals(patternId)) {
                        selectedButton = costButtonsArray[i];
                    }
                }
                // The first label is always set; the others below are set only when that index
                // exists, so a hidden button is never given a label from a missing entry.
                footerViewHolder[0].cost1Button.setText(tariffDenomination.get(0).getFinalAmountFormatted());
                changingButtonBackgroundColor(selectedButton, costButtonsArray, footerViewHolder[0]);
                footerViewHolder[0].cost1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the choice so that the recharge click sends it and the next bind
                        // highlights the same button.
                        patternId = tariffDenomination.get(0).getPatternId() + "";
                        changingButtonBackgroundColor(footerViewHolder[0].cost1Button, costButtonsArray, footerViewHolder[0]);
                    }
                });

                // Guarded by size, matching the loop above that hides buttons past the list's end.
                if (tariffDenomination.size() > 1) footerViewHolder[0].cost2Button.setText(tariffDenomination.get(1).getFinalAmountFormatted());
                footerViewHolder[0].cost2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        patternId = tariffDenomination.get(1).getPatternId() + "";
                        changingButtonBackgroundColor(footerViewHolder[0].cost2Button, costButtonsArray, footerViewHolder[0]);


                    }
                });
                // Guarded by size; with fewer than three denominations this button is hidden and
                // keeps its old label.
                if (tariffDenomination.size() > 2) footerViewHolder[0].cost3Button.setText(tariffDenomination.get(2).getFinalAmountFormatted());
                footerViewHolder[0].cost3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        patternId = tariffDenomination.get(2).getPatternId() + "";
                        changingButtonBackgroundColor(footerViewHolder[0].cost3Button, costButtonsArray, footerViewHolder[0]);

                    }
                });
                // Guarded by size; the fourth button shows only when at least four denominations
                // exist.
                if (tariffDenomination.size() > 3) footerViewHolder[0].cost4Button.setText(tariffDenomination.get(3).getFinalAmountFormatted());
                footerViewHolder[0].cost4Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        patternId = tariffDenomination.get(3).getPatternId() + "";
                        changingButtonBackgroundColor(footerViewHolder[0].cost4Button, costButtonsArray, footerViewHolder[0]);

                    }
                });


            } else {
                // Without denominations (none or an empty list) the whole footer is hidden.
                footerViewHolder[0].itemView.setVisibility(View.GONE);
            }


            // The nested rate list and the recharge button are set up only when address rules
            // exist. Each bind gives the nested list a new layout manager and a new
            // RateCategoryRecyclerViewAdapter over the same address rule list.
            if((addressRuleDetailList != null)) {
                layoutManager = new LinearLayoutManager(context);
                footerViewHolder[0].rateCategoryRecyclerView.setLayoutManager(layoutManager);



                footerViewHolder[0].rateCategoryRecyclerView.setAdapter(new RateCategoryRecyclerViewAdapter(addressRuleDetailList));

                footerViewHolder[0].addMoneyButton.setText("Online Recharge");
                footerViewHolder[0].addMoneyButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                footerViewHolder[0].addMoneyButton.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.ssh_blue_color));
                footerViewHolder[0].addMoneyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no button clicked, the first denomination is used. The footer is
                        // shown only when the denomination list is non-empty, so index 0 exists
                        // whenever this button can be tapped.
                        if (patternId == null) {
                            patternId = tariffDenomination.get(0).getPatternId() + "";
                        }
                        // PaymentGatewayActivity receives the selected pattern id as a string
                        // under the "patternId" extra.
                        Intent intent = new Intent(context, PaymentGatewayActivity.class);
                        intent.putExtra("patternId", patternId);
                        context.startActivity(intent);
                    }
                });
            }
        }else{
            // A holder of neither class gets no data, so its row is hidden.
            holder.itemView.setVisibility(View.GONE);
            AndroidLogger.log(5, TAG, "null response in addressRuleDetails");
        }


    }

    
    /**
     * Looks up the package row's views once, when the holder is created. Binding changes their
     * visibility, layout and listeners on reuse, so every bind must set again whatever an earlier
     * position changed.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView packageNameTextView;
        Button activateButton;
        TextView validityTextView;
        TextView packageDescriptionTextView;
        TextView subscriptionTextView;
        TextView orTextView;
        View firstDivider;
        View secondDivider;
        ImageView flag1;
        ImageView flag2;
        ImageView flag3;
        ImageView rightArrowImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            intializeView();

        }

        /**
         * The ids come from the package row layout inflated in onCreateViewHolder; a missing id
         * would leave its field null.
         */
        private void intializeView() {
            packageNameTextView = itemView.findViewById(R.id.package_name_text_view);
            activateButton = itemView.findViewById(R.id.activate_button);
            validityTextView = itemView.findViewById(R.id.validity_text_view);
            packageDescriptionTextView = itemView.findViewById(R.id.package_description);
            subscriptionTextView = itemView.findViewById(R.id.subscription_text_view);
            firstDivider = itemView.findViewById(R.id.first_divider);
            secondDivider = itemView.findViewById(R.id.second_divider);
            orTextView = itemView.findViewById(R.id.or_text_view);
            flag1 = itemView.findViewById(R.id.flag_1);
            flag2 = itemView.findViewById(R.id.flag_2);
            flag3 = itemView.findViewById(R.id.flag_3);
            rightArrowImage = itemView.findViewById(R.id.show_multiple_countries);
            settingFont(itemView);

        }

        private void settingFont(View itemView) {
        }
    }


    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView rateTextView;
        TextView destinationTextView;
        View view;
        RecyclerView rateCategoryRecyclerView;
        TextView worldCreditsDescriptionTextView;
        TextView description1TextView;
        TextView description2TextView;
        Button addMoneyButton;
        Button cost1Button;
        Button cost2Button;
        Button cost3Button;
        Button cost4Button;

        /**
         * Looks up the footer's nested list, description texts, recharge button and four price
         * buttons from the footer layout, once per holder.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);

            rateCategoryRecyclerView = itemView.findViewById(R.id.rate_category_details_recycler_view);
            worldCreditsDescriptionTextView = itemView.findViewById(R.id.world_credits_description);
            description1TextView = itemView.findViewById(R.id.description_1_text_view);
            description2TextView = itemView.findViewById(R.id.description_2_text_view);
            addMoneyButton = itemView.findViewById(R.id.add_credits_button);
            cost1Button = itemView.findViewById(R.id.cost_1_button);
            cost2Button = itemView.findViewById(R.id.cost_2_button);
            cost3Button = itemView.findViewById(R.id.cost_3_button);
            cost4Button = itemView.findViewById(R.id.cost_4_button);
            settingFont(itemView);

        }

        private void settingFont(View itemView) {
        }
    }

}
