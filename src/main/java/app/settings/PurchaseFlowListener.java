/*
 * Turns a details-query result into a launched purchase. It picks the SkuDetails entry whose a()
 * equals the requested skuList entry and wraps it in a z1.c_2 parameter object. It then builds the
 * buy request inline against the activity's billingClient, cast to b_2. Several client fields gate
 * early exits, each logged with the unsupported feature and ended by passing a z1.l_2 result to
 * client.f. A successful request instead starts ProxyBillingActivity with the returned BUY_INTENT.
 * The request runs through client.h with a 5000 ms wait, and labelled blocks route each outcome to
 * its result.
 */
package app.settings;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the SKU-details query result. On success it launches the purchase flow for the SKU at
 * skuIndex in the activity's skuList. On any other result it shows an alert.
 */
public final class PurchaseFlowListener implements z1.g_2
{

	/**
	 * Supplies the activity whose skuList, billingClient and launching intent are read here.
	 */
	public final SettingsActivity.PurchaseCallback owner;

	/**
	 * Indexes the activity's skuList, not the returned details list; it names which item to buy.
	 */
	public final int skuIndex;

	public PurchaseFlowListener(SettingsActivity.PurchaseCallback owner, int skuIndex)
	{
		this.owner = owner;
		this.skuIndex = skuIndex;
	}


	// Picks the queried SKU matching skuIndex and launches the purchase flow for it.
	@Override
	public final void a(z1.d_2 billingResult, List skuDetailsList)
	{
		final SettingsActivity.PurchaseCallback callback = this.owner;

		final int position = this.skuIndex;
		// Only a result whose a field is 0 takes the purchase path; any other value goes to the
		// alert in the else branch.
		if (billingResult.a == 0)
		{
			// If no entry matches, index stays 0 and the first details entry is bought. If several
			// match, the last match wins.
			int index = 0;
			int i = 0;
			// The loop bound comes from skuList, so skuDetailsList must hold at least that
			// many entries or get(i) throws.
			int count = callback.activity.skuList.size();
			for (; i < count; i++)
			{
				if (((SkuDetails) skuDetailsList.get(i)).a().equals(callback.activity.skuList.get(position)))
					index = i;
			}
			SkuDetails selectedSku = (SkuDetails) skuDetailsList.get(index);

			ArrayList<SkuDetails> skuList = new ArrayList<>();
			skuList.add(selectedSku);
			boolean isNonEmpty = !skuList.isEmpty();
			if (!isNonEmpty)
				throw new IllegalArgumentException("SkuDetails must be provided.");
			Iterator<SkuDetails> nullCheckIterator = skuList.iterator();

			while (nullCheckIterator.hasNext())
			{
				Object element = nullCheckIterator.next();
				if (element == null)
					throw new IllegalArgumentException("SKU cannot be null.");
			}

			// Entries of type "play_pass_subs" are exempt from both the same-type and the
			// same-package checks.
			if (skuList.size() > 1)
			{
				String skuType = skuList.get(0).b();
				Iterator<SkuDetails> typeIterator = skuList.iterator();

				while (typeIterator.hasNext())
				{
					SkuDetails skuDetails = typeIterator.next();
					if (!skuType.equals("play_pass_subs") && !skuDetails.b().equals("play_pass_subs"))
					{
						if (!skuType.equals(skuDetails.b()))
							throw new IllegalArgumentException("SKUs should have the same type.");
					}
				}

				String packageName = skuList.get(0).c();
				Iterator<SkuDetails> packageIterator = skuList.iterator();

				while (packageIterator.hasNext())
				{
					SkuDetails skuDetails = packageIterator.next();
					if (!skuType.equals("play_pass_subs") && !skuDetails.b().equals("play_pass_subs") && !packageName.equals(skuDetails.c()))
						throw new IllegalArgumentException("All SKUs must have the same package name.");
				}
			}

			final z1.c_2 params = new z1.c_2();
			// A non-empty c() on the first SKU sets params.a. That counts toward hasExtraParams
			// below, so with client.j false the launch then fails with l_2.g.
			params.a = !skuList.get(0).c().isEmpty();
			params.b = null;
			params.d = null;
			params.c = null;
			params.e = 0;
			params.f = skuList;
			params.g = false;

			SettingsActivity activity = callback.activity;
			com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) activity.billingClient;

			z1.d_2 billingResult1;
			// break launchFailed jumps to client.f with the result chosen just before it. break
			// disconnected also falls out here, after billingResult1 is set to l_2.l. The returns
			// inside skip client.f entirely.
			launchFailed:
			{
				disconnected:
				{
					// When client.b() is false, nothing is attempted and the l_2.l result is
					// reported.
					if (client.b())
					{
						ArrayList launchSkus = new ArrayList();
						launchSkus.addAll(params.f);
						SkuDetails firstSku = (SkuDetails) launchSkus.get(0);
						String skuType = firstSku.b();
						// Subscription items need client.h; without it the launch ends with l_2.n.
						if (skuType.equals("subs") && !client.h)
						{
							q3.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
							billingResult1 = z1.l_2.n;
							break launchFailed;
						}
						boolean hasExtraParams = params.g || params.b != null || params.d != null || params.e != 0 || params.a;
						if (hasExtraParams && !client.j)
						{
							q3.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
							billingResult1 = z1.l_2.g;
							break launchFailed;
						}
						if (launchSkus.size() > 1 && !client.o)
						{
							q3.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
							billingResult1 = z1.l_2.o;
							break launchFailed;
						}

						// Joins each SKU's string form with ", ", so two entries A and B give "A,
						// B"; it is only used in log messages.
						String skuNamesList = "";
						for (int k = 0; k < launchSkus.size(); k++)
						{
							String prefix = String.valueOf(skuNamesList);
							String item = String.valueOf(launchSkus.get(k));
							skuNamesList = new StringBuilder(prefix.length() + item.length()).append(prefix).append(item).toString();
							if (k < launchSkus.size() - 1)
								skuNamesList = String.valueOf(skuNamesList).concat(", ");
						}

						// 41 is the combined length of the two fixed fragments, 28 plus 13, so the
						// builder is sized exactly.
						q3.a_2.e("BillingClient", new StringBuilder(
								String.valueOf(skuNamesList).length() + 41 + skuType.length()).append("Constructing buy intent for ")
								.append(skuNamesList).append(", item type: ").append(skuType).toString());

						Handler handler;
						Callable proxyCallable;
						// With client.j, a full request bundle is built for z1.v_2; otherwise
						// z1.r_2 receives only the first SKU and its type.
						if (client.j)
						{
							boolean pendingSupported = client.k;
							boolean pendingEnabled = client.p;
							Bundle buyIntentBundle = new Bundle();
							buyIntentBundle.putString("playBillingLibraryVersion", client.b);
							int prorationMode = params.e;
							if (prorationMode != 0)
								buyIntentBundle.putInt("prorationMode", prorationMode);

							if (!TextUtils.isEmpty(params.b))
								buyIntentBundle.putString("accountId", params.b);

							if (!TextUtils.isEmpty(params.d))
								buyIntentBundle.putString("obfuscatedProfileId", params.d);

							if (params.g)
								buyIntentBundle.putBoolean("vr", true);

							if (!TextUtils.isEmpty(null))
								buyIntentBundle.putStringArrayList("skusToReplace",
										new ArrayList<>(Arrays.asList(new String[]{null})));

							if (!TextUtils.isEmpty(params.c))
								buyIntentBundle.putString("oldSkuPurchaseToken", params.c);

							if (!TextUtils.isEmpty(null))
								buyIntentBundle.putString("oldSkuPurchaseId", null);

							if (!TextUtils.isEmpty(null))
								buyIntentBundle.putString("paymentsPurchaseParams", null);

							// Pending purchases are requested only when both client.k and client.p
							// are set.
							if (pendingSupported && pendingEnabled)
								buyIntentBundle.putBoolean("enablePendingPurchases", true);

							ArrayList<String> skuDetailsTokensList = new ArrayList<>();
							ArrayList<String> offerIdTokenList = new ArrayList<>();
							ArrayList<String> offerIdList = new ArrayList<>();
							ArrayList<Integer> offerTypeList = new ArrayList<>();
							ArrayList<String> serializedDocidList = new ArrayList<>();
							int launchCount = launchSkus.size();
							boolean hasOfferIdToken = false;
							boolean hasOfferId = false;
							boolean hasOfferType = false;
							boolean hasSerializedDocid = false;

							// Every SKU adds exactly one entry to each offer list, even an empty
							// one, so positions stay aligned with launchSkus; only
							// skuDetailsTokens skips empty values.
							for (int k = 0; k < launchCount; k++)
							{
								SkuDetails skuDetails = (SkuDetails) launchSkus.get(k);
								if (!skuDetails.b.optString("skuDetailsToken").isEmpty())
									skuDetailsTokensList.add(skuDetails.b.optString("skuDetailsToken"));

								String originalJson = skuDetails.a;
								String offerIdToken = "";

								// If the SKU's a field is not valid JSON, offerIdToken stays empty
								// and that SKU adds no token.
								try
								{
									offerIdToken = (new JSONObject(originalJson)).optString("offer_id_token");
								}
								catch (JSONException ignored)
								{
								}

								String offerId = skuDetails.b.optString("offer_id");
								int offerType = skuDetails.b.optInt("offer_type");
								String serializedDocid = skuDetails.b.optString("serializedDocid");
								offerIdTokenList.add(offerIdToken);
								hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
								offerIdList.add(offerId);
								hasOfferId |= !TextUtils.isEmpty(offerId);
								offerTypeList.add(offerType);
								hasOfferType |= offerType != 0;
								hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
								serializedDocidList.add(serializedDocid);
							}

							if (!skuDetailsTokensList.isEmpty())
								buyIntentBundle.putStringArrayList("skuDetailsTokens", skuDetailsTokensList);

							// Any non-empty offer token requires client.m; otherwise the launch
							// stops with l_2.h before anything is sent.
							if (hasOfferIdToken)
							{
								if (!client.m)
								{
									billingResult1 = z1.l_2.h;
									break launchFailed;
								}
								buyIntentBundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);
							}

							if (hasOfferId)
								buyIntentBundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIdList);

							if (hasOfferType)
								buyIntentBundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypeList);

							if (hasSerializedDocid)
								buyIntentBundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocidList);

							// Records whether a package name went into the bundle; the version
							// choice below depends on it.
							boolean hasValidSkuPackageName = false;
							if (!TextUtils.isEmpty(firstSku.c()))
							{
								buyIntentBundle.putString("skuPackageName", firstSku.c());
								hasValidSkuPackageName = true;
							}

							if (!TextUtils.isEmpty(null))
								buyIntentBundle.putString("accountName", null);

							if (launchSkus.size() > 1)
							{
								ArrayList<String> additionalSkusList = new ArrayList<>(launchSkus.size() - 1);
								ArrayList<String> additionalSkuTypesList = new ArrayList<>(launchSkus.size() - 1);

								for (int k = 1; k < launchSkus.size(); ++k)
								{
									additionalSkusList.add(((SkuDetails) launchSkus.get(k)).a());
									additionalSkuTypesList.add(((SkuDetails) launchSkus.get(k)).b());
								}

								buyIntentBundle.putStringArrayList("additionalSkus", additionalSkusList);
								buyIntentBundle.putStringArrayList("additionalSkuTypes", additionalSkuTypesList);
							}

							// The proxy package comes from the activity's own launching intent.
							// Its versionName is looked up through client.e's PackageManager, with
							// "package not found" stored when it is not installed.
							if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE")))
							{
								String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
								buyIntentBundle.putString("proxyPackage", proxyPackage);

								try
								{
									buyIntentBundle
											.putString("proxyPackageVersion", client.e.getPackageManager()
													.getPackageInfo(proxyPackage, 0).versionName);
								}
								catch (PackageManager.NameNotFoundException notFound)
								{
									buyIntentBundle.putString("proxyPackageVersion", "package not found");
								}
							}

							int buyIntentVersion;
							// For example, n set with a package name gives 15; otherwise k set
							// gives 9; otherwise params.g picks 7 or 6.
							if (client.n && hasValidSkuPackageName)
							{
								buyIntentVersion = 15;
							}
							else if (client.k)
							{
								buyIntentVersion = 9;
							}
							else
							{
								buyIntentVersion = params.g ? 7 : 6;
							}

							proxyCallable = new z1.v_2(client, buyIntentVersion, firstSku, skuType, params, buyIntentBundle);
							handler = client.c;
						}
						else
						{
							proxyCallable = new z1.r_2(client, firstSku, skuType);
							handler = client.c;
						}

						// The callable is handed to client.h, and the following get blocks for at
						// most 5000 ms waiting for its Bundle.
						Future future = client.h(proxyCallable, 5000L, null, handler);
						try
						{
							Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
							// A non-zero code from the bundle is reported through client.f as a
							// fresh z1.d_2, and the method returns before the labelled tail.
							int responseCode = q3.a_2.a(bundle, "BillingClient");
							q3.a_2.d(bundle, "BillingClient");
							if (responseCode != 0)
							{
								q3.a_2.f("BillingClient", new StringBuilder(52).append("Unable to buy item, Error response code: ")
										.append(responseCode).toString());
								z1.d_2 errorResult = new z1.d_2();
								errorResult.a = responseCode;
								client.f(errorResult);
								return;
							}

							// The pending intent from the bundle goes to ProxyBillingActivity,
							// which is started from the settings activity.
							Intent intent = new Intent(activity, ProxyBillingActivity.class);
							intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
							activity.startActivity(intent);
						}
						catch (TimeoutException | CancellationException timeout)
						{
							q3.a_2.f("BillingClient", new StringBuilder(String.valueOf(skuNamesList).length() + 68)
									.append("Time out while launching billing flow: ; for sku: ").append(skuNamesList)
									.append("; try to reconnect").toString());
							billingResult1 = z1.l_2.m;
							break launchFailed;
						}
						catch (Exception failure)
						{
							q3.a_2.f("BillingClient", new StringBuilder(String.valueOf(skuNamesList).length() + 69)
									.append("Exception while launching billing flow: ; for sku: ").append(skuNamesList)
									.append("; try to reconnect").toString());
							break disconnected;
						}

						// After a successful start, the method returns without calling client.f.
						z1.d_2 launched = z1.l_2.k;
						return;
					}
				}
				billingResult1 = z1.l_2.l;
			}
			client.f(billingResult1);
		}
		else
		{
			// The failing result is printed to standard output. The alert's OK button has no
			// listener, so pressing it only closes the dialog.
			System.out.println("querySkuDetailsAsync non OK " + billingResult);
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(callback.activity, R.style.PreferencesTheme);
			String title = callback.activity.getResources().getString(android.R.string.dialog_alert_title);
			builder.setTitle(title);
			String message = callback.activity.getResources().getString(R.string.noDataFromInternet);
			builder.setMessage(message);
			builder.setPositiveButton(callback.activity.getResources().getString(android.R.string.ok), null);
			builder.show();
		}
	}
}
