package mobile.lcb.pa.gov.finewinegoodspirits;

// The signed-in account as the cart screen sees it, kept in SharedData.
public class AccountSession {
	private static AccountSession instance;

	private AccountSession() {
	}

	public synchronized static AccountSession getInstance() {
		if (instance == null) {
			instance = new AccountSession();
		}
		return instance;
	}

	private static SharedData data() {
		return SharedData.getInstance();
	}

	// The address getters go into TextUtils.htmlEncode, which must not get null.
	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public String getUsername() {
		return data().getUsername();
	}

	public String getPassword() {
		return data().getPassword();
	}

	public String getShoppingCartXml() {
		return data().getShoppingCartXml();
	}

	public void setShoppingCartXml(String xml) {
		data().setShoppingCartXml(xml);
	}

	// Callers pass null, which clears the saved order calculation so that checkout fetches a new one.
	public void setCheckoutResponse(String response) {
		data().setSavedCalculationXml(response);
	}

	// The cart subtotal text: the same value as SharedData's setOrderText / getOrderText.
	public void setCartSummaryText(String text) {
		data().setOrderText(text);
	}

	public String getMerchandiseSubtotal() {
		return data().getOrderText();
	}

	// The primary shipping address stored at login.
	public String getFirstName() {
		return orEmpty(data().getShippingFirstName());
	}

	public String getLastName() {
		return orEmpty(data().getShippingLastName());
	}

	public String getAddress1() {
		return orEmpty(data().getShippingAddress1());
	}

	public String getAddress2() {
		return orEmpty(data().getShippingAddress2());
	}

	public String getAddress3() {
		return orEmpty(data().getShippingAddress3());
	}

	public String getCity() {
		return orEmpty(data().getShippingCity());
	}

	public String getState() {
		return orEmpty(data().getShippingState());
	}

	public String getCountry() {
		return orEmpty(data().getShippingCountry());
	}

	public String getZipCode() {
		return orEmpty(data().getShippingZipCode());
	}

	public String getPhone() {
		return orEmpty(data().getShippingPhone());
	}

	public String getNickName() {
		return orEmpty(data().getShippingNickName());
	}

	public String getField1() {
		return orEmpty(data().getShippingField1());
	}

	public String getEmail1() {
		return orEmpty(data().getShippingEmail());
	}
}
