package mobile.lcb.pa.gov.finewinegoodspirits;

// App-wide singleton holding shared values.
public class SharedData {
	/**
	 * Created on the first getInstance call and kept for the life of the process. Values live only
	 * in memory and are lost when the process ends.
	 */
	private static SharedData instance;
	
	/**
	 * Every field is public, so code can read or write it directly. The accessors add no checks,
	 * so both routes give the same result. Primitive fields start at 0 or false; the String and
	 * boxed fields start as null until something sets them.
	 */
	public int selectedTab;
	public boolean loggedIn;
	public String username, password;
	public boolean backMode, productSearch;
	public String accountXml, creditCardExpirationMonth, creditCardTruncatedNumber, creditCardExpirationYear, startIndexText, creditCardName, creditCardType, confirmationSuccessFlag, confirmationOrderId, confirmationMessage, wishListXml, orderHistoryXml, productId, mainCategory, subCategory, searchKeyword, searchResultsXml, saleXml, orderText, savedCalculationXml;
	public String text23, selectedOrderNumber, pickupStoreName, removeCatentryId, serviceUrl, productListXml, catalogId, selectedId, shoppingCartXml, categoryFilter, cityFilter, zipCodeFilter, countyFilter;
	/**
	 * The boxed flags and numbers can be null, unlike the primitive ones; unboxing one while it is
	 * null throws NullPointerException.
	 */
	public Boolean storeSyncComplete;
	public String storeAddress1, storeAddress2, storeAddress3, storeCity, storeCountry, storeEmail, storeFax, storeField1, storeFridayHours, storeLatitude, storeLongitude, storeMondayHours;
	public String storeNickName, storePhone, storeQuantity, storeSaturdayHours, storeState, storeSundayHours, storeThursdayHours, storeTuesdayHours, storeType, storeWednesdayHours, storeZipCode;
	public Boolean storeSaved;
	public String storeNumberFilter;
	public boolean storeSearchRequested;
	public String billingAddress1, billingAddress2, billingAddress3, billingCity, billingCountry, billingFirstName, billingLastName, billingPhone, billingState, billingZipCode, shippingAddress1, shippingAddress2;
	public String shippingAddress3, shippingCity, menuLevelName, shippingPhone, shippingState, shippingZipCode, shippingFirstName, shippingLastName, shippingCountry, shippingNickName;
	public Integer menuLevel, startIndex, totalCount;
	public String shippingEmail, productCount;
	public int pageNumber;
	/**
	 * Whether a store marker has been tapped on the map. Only written; nothing reads it.
	 */
	public boolean storeSelected;
	/**
	 * The shipping address's Field1 from the login reply, read back for the checkout address post.
	 */
	public String shippingField1;
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private SharedData(){
	}
	
    /**
     * Synchronized so two threads calling at once can't each create an instance. The lock covers
     * only creation; reads and writes of the fields take no lock.
     */
    public synchronized static SharedData getInstance() {
        if (instance == null) {
            instance = new SharedData();
        }
        // Every caller gets this same object, so a value set in one place is what the next reader
        // sees.
        return instance;
    } 
    
	public String getStoreAddress1() {
		return storeAddress1;
	}

	public String getStoreAddress2() {
		return storeAddress2;
	}

	public String getStoreAddress3() {
		return storeAddress3;
	}

	public String getStoreCity() {
		return storeCity;
	}

	public String getStoreCountry() {
		return storeCountry;
	}

	public String getStoreEmail() {
		return storeEmail;
	}

	public String getStoreFax() {
		return storeFax;
	}

	public String getStoreField1() {
		return storeField1;
	}

	public String getStoreFridayHours() {
		return storeFridayHours;
	}

	public String getStoreLatitude() {
		return storeLatitude;
	}

	public void setText23(String s) {
		text23 = s;
	}

	public String getStoreLongitude() {
		return storeLongitude;
	}

	public String getStoreMondayHours() {
		return storeMondayHours;
	}

	public String getStoreNickName() {
		return storeNickName;
	}

	public String getStorePhone() {
		return storePhone;
	}

	/**
	 * There is no getStoreSaved; read the field itself.
	 */
	public void setStoreSaved(Boolean b) {
		storeSaved = b;
	}

	public String getStoreQuantity() {
		return storeQuantity;
	}

	public String getStoreSaturdayHours() {
		return storeSaturdayHours;
	}

	public String getStoreState() {
		return storeState;
	}

	public void setCategoryFilter(String s) {
		categoryFilter = s;
	}

	public String getStoreSundayHours() {
		return storeSundayHours;
	}

	public void setCityFilter(String s) {
		cityFilter = s;
	}

	public String getStoreThursdayHours() {
		return storeThursdayHours;
	}

	public void setZipCodeFilter(String s) {
		zipCodeFilter = s;
	}

	public String getStoreTuesdayHours() {
		return storeTuesdayHours;
	}

	public void setCountyFilter(String s) {
		countyFilter = s;
	}

	public void setStoreNumberFilter(String s) {
		storeNumberFilter = s;
	}

	public String getStoreWednesdayHours() {
		return storeWednesdayHours;
	}

	public String getStoreZipCode() {
		return storeZipCode;
	}

	/**
	 * Returns false until one of the setters has been called with true.
	 */
	public boolean isStoreSearchRequested() {
		return storeSearchRequested;
	}

	public String getCreditCardExpirationMonth() {
		return creditCardExpirationMonth;
	}

	public String getCreditCardExpirationYear() {
		return creditCardExpirationYear;
	}

	public void setStoreFridayHours(String s) {
		storeFridayHours = s;
	}

	public String getConfirmationSuccessFlag() {
		return confirmationSuccessFlag;
	}

	public String getConfirmationOrderId() {
		return confirmationOrderId;
	}

	public String getConfirmationMessage() {
		return confirmationMessage;
	}

	public void setStoreMondayHours(String s) {
		storeMondayHours = s;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	public void setStoreSaturdayHours(String s) {
		storeSaturdayHours = s;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setStoreSundayHours(String s) {
		storeSundayHours = s;
	}

	public void setStoreThursdayHours(String s) {
		storeThursdayHours = s;
	}

	public void setStoreTuesdayHours(String s) {
		storeTuesdayHours = s;
	}

	public String getOrderText() {
		return orderText;
	}

	public void setStoreWednesdayHours(String s) {
		storeWednesdayHours = s;
	}

	public String getText23() {
		return text23;
	}

	/*
	 * Named accessors. Each value below keeps one field; every name that callers use for that value
	 * reads or writes the same field.
	 */
	// User e-mail (login name)
	public String getUsername() {
		return username;
	}

	public String getUserName() {
		return username;
	}

	public String getEmail() {
		return username;
	}

	public void setUsername(String value) {
		username = value;
	}

	// Password
	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
	}

	// Account reply
	public String getAccountXml() {
		return accountXml;
	}

	public String getAccountInfoXml() {
		return accountXml;
	}

	public void setAccountXml(String value) {
		accountXml = value;
	}

	// Card expiry month
	public String getExpirationMonth() {
		return creditCardExpirationMonth;
	}

	public String getCardExpirationMonth() {
		return creditCardExpirationMonth;
	}

	public void setCreditCardExpirationMonth(String value) {
		creditCardExpirationMonth = value;
	}

	public void setCardExpirationMonth(String value) {
		creditCardExpirationMonth = value;
	}

	// Card number (written only)
	public void setCreditCardNumber(String value) {
		creditCardTruncatedNumber = value;
	}

	public void setCreditCardTruncatedNumber(String value) {
		creditCardTruncatedNumber = value;
	}

	public void setCardTruncatedNumber(String value) {
		creditCardTruncatedNumber = value;
	}

	// Card expiry year
	public String getExpirationYear() {
		return creditCardExpirationYear;
	}

	public String getCardExpirationYear() {
		return creditCardExpirationYear;
	}

	public void setCreditCardExpirationYear(String value) {
		creditCardExpirationYear = value;
	}

	public void setCardExpirationYear(String value) {
		creditCardExpirationYear = value;
	}

	// Start index as text (written only)
	public void setPageStartText(String value) {
		startIndexText = value;
	}

	public void setStartIndexText(String value) {
		startIndexText = value;
	}

	// Card name
	public String getCreditCardName() {
		return creditCardName;
	}

	public String getCardTypeLabel() {
		return creditCardName;
	}

	public void setCreditCardName(String value) {
		creditCardName = value;
	}

	public void setCardHolderName(String value) {
		creditCardName = value;
	}

	// Card type
	public String getCreditCardType() {
		return creditCardType;
	}

	public String getCardType() {
		return creditCardType;
	}

	public void setCreditCardType(String value) {
		creditCardType = value;
	}

	public void setCardType(String value) {
		creditCardType = value;
	}

	// Order result: success flag
	public String getResultIsSuccess() {
		return confirmationSuccessFlag;
	}

	public void setConfirmationSuccessFlag(String value) {
		confirmationSuccessFlag = value;
	}

	// Order result: order number
	public String getResultOrderNumber() {
		return confirmationOrderId;
	}

	public void setConfirmationOrderId(String value) {
		confirmationOrderId = value;
	}

	// Order result: message
	public String getResultMessage() {
		return confirmationMessage;
	}

	public void setConfirmationMessage(String value) {
		confirmationMessage = value;
	}

	// Wish list reply
	public String getWishListXml() {
		return wishListXml;
	}

	public void setWishlistXml(String value) {
		wishListXml = value;
	}

	public void setRemoveWishListResponse(String value) {
		wishListXml = value;
	}

	// Order reply
	public String getOrderHistoryXml() {
		return orderHistoryXml;
	}

	public void setOrderHistoryXml(String value) {
		orderHistoryXml = value;
	}

	public void setOrderDetailXml(String value) {
		orderHistoryXml = value;
	}

	// Product to show
	public String getProductId() {
		return productId;
	}

	public void setProductId(String value) {
		productId = value;
	}

	public void setSelectedPartNumber(String value) {
		productId = value;
	}

	public void setPartNumber(String value) {
		productId = value;
	}

	// Level0 category
	public String getLevel0() {
		return mainCategory;
	}

	public void setMainCategory(String value) {
		mainCategory = value;
	}

	public void setTopCategory(String value) {
		mainCategory = value;
	}

	// Level1 category
	public String getLevel1() {
		return subCategory;
	}

	public void setSubCategory(String value) {
		subCategory = value;
	}

	// Search keyword
	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setKeyword(String value) {
		searchKeyword = value;
	}

	public void setSearchKeyword(String value) {
		searchKeyword = value;
	}

	// Search results
	public String getSearchResultsXml() {
		return searchResultsXml;
	}

	public void setSearchResultsXml(String value) {
		searchResultsXml = value;
	}

	// Sale results
	public String getSaleXml() {
		return saleXml;
	}

	public void setAllResults(String value) {
		saleXml = value;
	}

	public void setSaleXml(String value) {
		saleXml = value;
	}

	// Cart subtotal text
	public void setOrderText(String value) {
		orderText = value;
	}

	// Saved order calculation
	public String getSavedCalculationXml() {
		return savedCalculationXml;
	}

	public void setSavedCalculationXml(String value) {
		savedCalculationXml = value;
	}

	// Saved order: the cart reply
	public String getSavedOrderXml() {
		return shoppingCartXml;
	}

	// Selected order number
	public String getSelectedOrderNumber() {
		return selectedOrderNumber;
	}

	public void setSelectedOrderNumber(String value) {
		selectedOrderNumber = value;
	}

	// Pickup store (never set)
	public String getPickupStore() {
		return pickupStoreName;
	}

	public String getPickupStoreName() {
		return pickupStoreName;
	}

	// Wish list item to remove
	public String getRemoveCatentryId() {
		return removeCatentryId;
	}

	public void setRemoveCatentryId(String value) {
		removeCatentryId = value;
	}

	// Service URL
	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String value) {
		serviceUrl = value;
	}

	// List copy (written only)
	public void setProductListXml(String value) {
		productListXml = value;
	}

	public void setProductXml(String value) {
		productListXml = value;
	}

	// Catalogue id
	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String value) {
		catalogId = value;
	}

	// Selected catalogue category id
	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String value) {
		selectedId = value;
	}

	// Cart reply
	public String getShoppingCartXml() {
		return shoppingCartXml;
	}

	public void setShoppingCartXml(String value) {
		shoppingCartXml = value;
	}

	// Store filter: category
	public String getCategoryFilter() {
		return categoryFilter;
	}

	public void setSearchCategory(String value) {
		categoryFilter = value;
	}

	// Store filter: city
	public String getCityFilter() {
		return cityFilter;
	}

	public void setSearchCity(String value) {
		cityFilter = value;
	}

	// Store filter: zip code
	public String getZipCodeFilter() {
		return zipCodeFilter;
	}

	public void setSearchZip(String value) {
		zipCodeFilter = value;
	}

	// Store filter: county
	public String getCountyFilter() {
		return countyFilter;
	}

	public void setSearchCounty(String value) {
		countyFilter = value;
	}

	// Store filter: store number
	public String getStoreNumberFilter() {
		return storeNumberFilter;
	}

	public void setSearchStoreNumber(String value) {
		storeNumberFilter = value;
	}

	// Tapped store (set on a marker tap, shown by the store detail): name
	public String getName() {
		return storeAddress1;
	}

	public void setStoreAddress1(String value) {
		storeAddress1 = value;
	}

	// Tapped store: address2
	public String getAddress2() {
		return storeAddress2;
	}

	public void setStoreAddress2(String value) {
		storeAddress2 = value;
	}

	// Tapped store: address3
	public String getAddress3() {
		return storeAddress3;
	}

	public void setStoreAddress3(String value) {
		storeAddress3 = value;
	}

	// Tapped store: city
	public String getCity() {
		return storeCity;
	}

	public void setStoreCity(String value) {
		storeCity = value;
	}

	// Tapped store: county
	public String getCounty() {
		return storeCountry;
	}

	public void setStoreCountry(String value) {
		storeCountry = value;
	}

	// Tapped store: region
	public String getRegion() {
		return storeEmail;
	}

	public void setStoreEmail(String value) {
		storeEmail = value;
	}

	// Tapped store: district
	public String getDistrict() {
		return storeFax;
	}

	public void setStoreFax(String value) {
		storeFax = value;
	}

	// Tapped store: manager
	public String getManager() {
		return storeField1;
	}

	public void setStoreField1(String value) {
		storeField1 = value;
	}

	// Tapped store: fridayhours
	public String getFridayHours() {
		return storeFridayHours;
	}

	public void setStoreFriHrs(String value) {
		storeFridayHours = value;
	}

	// Tapped store: latitude
	public String getLatitude() {
		return storeLatitude;
	}

	public void setStoreLatitude(String value) {
		storeLatitude = value;
	}

	// Tapped store: longitude
	public String getLongitude() {
		return storeLongitude;
	}

	public void setStoreLongitude(String value) {
		storeLongitude = value;
	}

	// Tapped store: mondayhours
	public String getMondayHours() {
		return storeMondayHours;
	}

	public void setStoreMonHrs(String value) {
		storeMondayHours = value;
	}

	// Tapped store: storenumber
	public String getStoreNumber() {
		return storeNickName;
	}

	public void setStoreNickName(String value) {
		storeNickName = value;
	}

	// Tapped store: phone
	public String getPhone() {
		return storePhone;
	}

	public void setStorePhone(String value) {
		storePhone = value;
	}

	// Tapped store: quantity
	public String getQuantity() {
		return storeQuantity;
	}

	public void setStoreQuantity(String value) {
		storeQuantity = value;
	}

	// Tapped store: saturdayhours
	public String getSaturdayHours() {
		return storeSaturdayHours;
	}

	public void setStoreSatHrs(String value) {
		storeSaturdayHours = value;
	}

	// Tapped store: state
	public String getState() {
		return storeState;
	}

	public void setStoreState(String value) {
		storeState = value;
	}

	// Tapped store: sundayhours
	public String getSundayHours() {
		return storeSundayHours;
	}

	public void setStoreSunHrs(String value) {
		storeSundayHours = value;
	}

	// Tapped store: thursdayhours
	public String getThursdayHours() {
		return storeThursdayHours;
	}

	public void setStoreThurHrs(String value) {
		storeThursdayHours = value;
	}

	// Tapped store: tuesdayhours
	public String getTuesdayHours() {
		return storeTuesdayHours;
	}

	public void setStoreTueHrs(String value) {
		storeTuesdayHours = value;
	}

	// Tapped store: storetype
	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String value) {
		storeType = value;
	}

	// Tapped store: wednesdayhours
	public String getWednesdayHours() {
		return storeWednesdayHours;
	}

	public void setStoreWedHrs(String value) {
		storeWednesdayHours = value;
	}

	// Tapped store: zip
	public String getZip() {
		return storeZipCode;
	}

	public void setStoreZipCode(String value) {
		storeZipCode = value;
	}

	// Billing Address1
	public String getBillingAddress1() {
		return billingAddress1;
	}

	public void setBillingAddress1(String value) {
		billingAddress1 = value;
	}

	// Billing Address2
	public String getBillingAddress2() {
		return billingAddress2;
	}

	public void setBillingAddress2(String value) {
		billingAddress2 = value;
	}

	// Billing Address3
	public String getBillingAddress3() {
		return billingAddress3;
	}

	public void setBillingAddress3(String value) {
		billingAddress3 = value;
	}

	// Billing City
	public String getBillingCity() {
		return billingCity;
	}

	public void setBillingCity(String value) {
		billingCity = value;
	}

	// Billing Country
	public String getBillingCountry() {
		return billingCountry;
	}

	public void setBillingCountry(String value) {
		billingCountry = value;
	}

	// Billing FirstName
	public String getBillingFirstName() {
		return billingFirstName;
	}

	public void setBillingFirstName(String value) {
		billingFirstName = value;
	}

	// Billing LastName
	public String getBillingLastName() {
		return billingLastName;
	}

	public void setBillingLastName(String value) {
		billingLastName = value;
	}

	// Billing Phone
	public String getBillingPhone() {
		return billingPhone;
	}

	public void setBillingPhone(String value) {
		billingPhone = value;
	}

	// Billing State
	public String getBillingState() {
		return billingState;
	}

	public void setBillingState(String value) {
		billingState = value;
	}

	// Billing ZipCode
	public String getBillingZipCode() {
		return billingZipCode;
	}

	public void setBillingZipCode(String value) {
		billingZipCode = value;
	}

	// Shipping Address1
	public String getShippingAddress1() {
		return shippingAddress1;
	}

	public void setShippingAddress1(String value) {
		shippingAddress1 = value;
	}

	// Shipping Address2
	public String getShippingAddress2() {
		return shippingAddress2;
	}

	public void setShippingAddress2(String value) {
		shippingAddress2 = value;
	}

	// Shipping Address3
	public String getShippingAddress3() {
		return shippingAddress3;
	}

	public void setShippingAddress3(String value) {
		shippingAddress3 = value;
	}

	// Shipping City
	public String getShippingCity() {
		return shippingCity;
	}

	public void setShippingCity(String value) {
		shippingCity = value;
	}

	// Shipping Phone
	public String getShippingPhone() {
		return shippingPhone;
	}

	public void setShippingPhone(String value) {
		shippingPhone = value;
	}

	// Shipping State
	public String getShippingState() {
		return shippingState;
	}

	public void setShippingState(String value) {
		shippingState = value;
	}

	// Shipping ZipCode
	public String getShippingZipCode() {
		return shippingZipCode;
	}

	public void setShippingZipCode(String value) {
		shippingZipCode = value;
	}

	// Shipping FirstName
	public String getShippingFirstName() {
		return shippingFirstName;
	}

	public void setShippingFirstName(String value) {
		shippingFirstName = value;
	}

	// Shipping LastName
	public String getShippingLastName() {
		return shippingLastName;
	}

	public void setShippingLastName(String value) {
		shippingLastName = value;
	}

	// Shipping Country
	public String getShippingCountry() {
		return shippingCountry;
	}

	public void setShippingCountry(String value) {
		shippingCountry = value;
	}

	// Shipping NickName
	public String getShippingNickName() {
		return shippingNickName;
	}

	public void setShippingNickName(String value) {
		shippingNickName = value;
	}

	// Shipping Email
	public String getShippingEmail() {
		return shippingEmail;
	}

	public void setShippingEmail(String value) {
		shippingEmail = value;
	}

	// Shipping Field1
	public String getShippingField1() {
		return shippingField1;
	}

	public void setShippingField1(String value) {
		shippingField1 = value;
	}

	// Catalogue level name (written only)
	public void setMenuLevelName(String value) {
		menuLevelName = value;
	}

	// Product count text (written only)
	public void setProductCount(String value) {
		productCount = value;
	}

	// Logged in; never null
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	// Back mode; never null
	public boolean isBackMode() {
		return backMode;
	}

	public void setBackMode(boolean value) {
		backMode = value;
	}

	// Product availability on; never null
	public boolean isProductSearch() {
		return productSearch;
	}

	public void setMapFlag(boolean value) {
		productSearch = value;
	}

	public void setInventorySearch(boolean value) {
		productSearch = value;
	}

	public void setProductSearch(boolean value) {
		productSearch = value;
	}

	// Store filter on; never null. The setters take a Boolean but store it into the primitive
	// field, so passing null throws NullPointerException and leaves the flag unchanged.
	public boolean isFiltered() {
		return storeSearchRequested;
	}

	public void setStoreSearchRequested(Boolean value) {
		storeSearchRequested = value;
	}

	public void setStoreMode(Boolean value) {
		storeSearchRequested = value;
	}

	public void setStoreSearch(Boolean value) {
		storeSearchRequested = value;
	}

	// Saved stores synced; may be null, and assigning a null result to a boolean unboxes it and
	// throws NullPointerException
	public Boolean isStoreSyncComplete() {
		return storeSyncComplete;
	}

	public void setStoreSyncComplete(Boolean value) {
		storeSyncComplete = value;
	}

	// Store saved (written only)
	public void setSaved(boolean value) {
		storeSaved = value;
	}

	// Store marker tapped (written only)
	public void setStoreSelected(boolean value) {
		storeSelected = value;
	}

	// Selected bottom-bar tab
	public int getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(int value) {
		selectedTab = value;
	}

	// Catalogue page number
	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int value) {
		pageNumber = value;
	}

	// Catalogue level; may be null, as the start index and the total count may
	public Integer getMenuLevel() {
		return menuLevel;
	}

	public void setShopCategoryIndex(Integer value) {
		menuLevel = value;
	}

	public void setMenuLevel(Integer value) {
		menuLevel = value;
	}

	// Search/sale start index
	public Integer getStartIndex() {
		return startIndex;
	}

	public void setPageStart(Integer value) {
		startIndex = value;
	}

	public void setStartIndex(Integer value) {
		startIndex = value;
	}

	// Result total count
	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer value) {
		totalCount = value;
	}

	// Methods
	/**
	 * Returns the stored start index unchanged; the caller stores the next start with setPageStart.
	 */
	public Integer nextPageStart() {
		return startIndex;
	}

	// Stores the search results (same value as setSearchResultsXml).
	public void saveXml(String xml) {
		searchResultsXml = xml;
	}

	// Stores the list copy (same value as setProductListXml).
	public void saveResults(String xml) {
		productListXml = xml;
	}

	// Nothing to reload: the values live only in memory, and the login is kept.
	public void refresh() {
	}
}
