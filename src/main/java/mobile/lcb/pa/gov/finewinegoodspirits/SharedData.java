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
	public int number1;
	public boolean flag1;
	public String text1, text2;
	public boolean flag2, flag3;
	public String text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, text13, text14, text15, text16, text17, text18, text19, text20, text21, text22;
	public String text23, text24, text25, text26, text27, text28, text29, text30, text31, text32, text33, text34, text35;
	/**
	 * The boxed flags and numbers can be null, unlike the primitive ones; unboxing one while it is
	 * null throws NullPointerException.
	 */
	public Boolean boxedFlag1;
	public String text36, text37, text38, text39, text40, text41, text42, text43, text44, text45, text46, text47;
	public String text48, text49, text50, text51, text52, text53, text54, text55, text56, text57, text58;
	public Boolean boxedFlag2;
	public String text59;
	public boolean flag4;
	public String text60, text61, text62, text63, text64, text65, text66, text67, text68, text69, text70, text71;
	public String text72, text73, text74, text75, text76, text77, text78, text79, text80, text81;
	public Integer boxedNumber1, boxedNumber2, boxedNumber3;
	public String text82, text83;
	public int number2;
	/**
	 * Whether a store marker has been tapped on the map. Only written; nothing reads it.
	 */
	public boolean flag5;
	/**
	 * The shipping address's Field1 from the login reply, read back for the checkout address post.
	 */
	public String text84;
	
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
    
	/**
	 * Accessors are not paired by number: a getter and its matching setter may sit far apart or
	 * not exist at all.
	 */
	public String getText24() {
		return text24;
	}

	public void setText24(String s) {
		text24 = s;
	}

	/**
	 * There is no setText25; text25 changes only through the public field.
	 */
	public String getText25() {
		return text25;
	}

	public void setText3(String s) {
		text3 = s;
	}

	public String getText26() {
		return text26;
	}

	public void setText4(String s) {
		text4 = s;
	}

	public String getText27() {
		return text27;
	}

	/**
	 * There is no getText5; the same holds for text7, text74, text80, text81 and text83. Read
	 * those fields directly.
	 */
	public void setText5(String s) {
		text5 = s;
	}

	public String getText29() {
		return text29;
	}

	public void setText6(String s) {
		text6 = s;
	}

	public String getText30() {
		return text30;
	}

	public void setText7(String s) {
		text7 = s;
	}

	public String getText31() {
		return text31;
	}

	public void setText8(String s) {
		text8 = s;
	}

	public String getText32() {
		return text32;
	}

	public void setText9(String s) {
		text9 = s;
	}

	public String getText33() {
		return text33;
	}

	public void setText10(String s) {
		text10 = s;
	}

	public String getText34() {
		return text34;
	}

	public void setText11(String s) {
		text11 = s;
	}

	public String getText35() {
		return text35;
	}

	public void setText12(String s) {
		text12 = s;
	}

	/**
	 * May return null; assigning the result to a boolean unboxes it and throws
	 * NullPointerException.
	 */
	public Boolean getBoxedFlag1() {
		return boxedFlag1;
	}

	public void setText13(String s) {
		text13 = s;
	}

	public String getText36() {
		return text36;
	}

	public void setText14(String s) {
		text14 = s;
	}

	public String getText37() {
		return text37;
	}

	public void setText15(String s) {
		text15 = s;
	}

	public String getText38() {
		return text38;
	}

	public void setText16(String s) {
		text16 = s;
	}

	public String getText39() {
		return text39;
	}

	public void setText17(String s) {
		text17 = s;
	}

	public String getText40() {
		return text40;
	}

	public void setText18(String s) {
		text18 = s;
	}

	public String getText41() {
		return text41;
	}

	public void setText19(String s) {
		text19 = s;
	}

	public String getText42() {
		return text42;
	}

	public void setText20(String s) {
		text20 = s;
	}

	public String getText43() {
		return text43;
	}

	public void setText21(String s) {
		text21 = s;
	}

	public String getText44() {
		return text44;
	}

	public void setText22(String s) {
		text22 = s;
	}

	public String getText45() {
		return text45;
	}

	public void setText23(String s) {
		text23 = s;
	}

	public String getText46() {
		return text46;
	}

	public void setText26(String s) {
		text26 = s;
	}

	public String getText47() {
		return text47;
	}

	public void setText27(String s) {
		text27 = s;
	}

	public String getText48() {
		return text48;
	}

	/**
	 * There is no getText28; read the field itself.
	 */
	public void setText28(String s) {
		text28 = s;
	}

	public String getText49() {
		return text49;
	}

	public void setText29(String s) {
		text29 = s;
	}

	public int getNumber1() {
		return number1;
	}

	public void setNumber1(int i) {
		number1 = i;
	}

	/**
	 * There is no getBoxedFlag2; read the field itself.
	 */
	public void setBoxedFlag2(Boolean b) {
		boxedFlag2 = b;
	}

	public void setBoxedNumber1(Integer i) {
		boxedNumber1 = i;
	}

	public void setText70(String s) {
		text70 = s;
	}

	public void setFlag1(boolean b) {
		flag1 = b;
	}

	public String getText77() {
		return text77;
	}

	public void setText80(String s) {
		text80 = s;
	}

	public String getText78() {
		return text78;
	}

	public void setText81(String s) {
		text81 = s;
	}

	public String getText79() {
		return text79;
	}

	public void setText82(String s) {
		text82 = s;
	}

	/**
	 * May return null, as getBoxedNumber2 and getBoxedNumber3 may.
	 */
	public Integer getBoxedNumber1() {
		return boxedNumber1;
	}

	public void setText83(String s) {
		text83 = s;
	}

	public Integer getBoxedNumber2() {
		return boxedNumber2;
	}

	public Integer getBoxedNumber3() {
		return boxedNumber3;
	}

	public String getText82() {
		return text82;
	}

	public int getNumber2() {
		return number2;
	}

	public String getText50() {
		return text50;
	}

	public void setText30(String s) {
		text30 = s;
	}

	public String getText51() {
		return text51;
	}

	public void setText31(String s) {
		text31 = s;
	}

	public String getText52() {
		return text52;
	}

	public void setText32(String s) {
		text32 = s;
	}

	public String getText53() {
		return text53;
	}

	public void setText33(String s) {
		text33 = s;
	}

	public String getText54() {
		return text54;
	}

	public void setText34(String s) {
		text34 = s;
	}

	public String getText55() {
		return text55;
	}

	public void setText35(String s) {
		text35 = s;
	}

	public String getText56() {
		return text56;
	}

	public void setText59(String s) {
		text59 = s;
	}

	public String getText57() {
		return text57;
	}

	public void setText60(String s) {
		text60 = s;
	}

	public String getText58() {
		return text58;
	}

	public void setText61(String s) {
		text61 = s;
	}

	public String getText59() {
		return text59;
	}

	public void setText62(String s) {
		text62 = s;
	}

	public void setText63(String s) {
		text63 = s;
	}

	/**
	 * Returns false until setFlag4 has been called with true.
	 */
	public boolean isFlag4() {
		return flag4;
	}

	public String getText60() {
		return text60;
	}

	public void setText64(String s) {
		text64 = s;
	}

	public String getText61() {
		return text61;
	}

	public void setText65(String s) {
		text65 = s;
	}

	public String getText62() {
		return text62;
	}

	public void setText66(String s) {
		text66 = s;
	}

	public String getText63() {
		return text63;
	}

	public void setText67(String s) {
		text67 = s;
	}

	public String getText64() {
		return text64;
	}

	public void setText68(String s) {
		text68 = s;
	}

	public String getText65() {
		return text65;
	}

	public void setText69(String s) {
		text69 = s;
	}

	public String getText66() {
		return text66;
	}

	public void setText71(String s) {
		text71 = s;
	}

	public String getText67() {
		return text67;
	}

	public void setText72(String s) {
		text72 = s;
	}

	public String getText68() {
		return text68;
	}

	public void setText73(String s) {
		text73 = s;
	}

	public String getText69() {
		return text69;
	}

	public void setText74(String s) {
		text74 = s;
	}

	public String getText71() {
		return text71;
	}

	public void setText75(String s) {
		text75 = s;
	}

	public String getText72() {
		return text72;
	}

	public void setText76(String s) {
		text76 = s;
	}

	public String getText73() {
		return text73;
	}

	public void setText77(String s) {
		text77 = s;
	}

	public String getText75() {
		return text75;
	}

	public void setText78(String s) {
		text78 = s;
	}

	public String getText76() {
		return text76;
	}

	public void setText79(String s) {
		text79 = s;
	}

	public void setNumber2(int i) {
		number2 = i;
	}

	public void setBoxedFlag1(Boolean b) {
		boxedFlag1 = b;
	}

	public void setBoxedNumber2(Integer i) {
		boxedNumber2 = i;
	}

	public void setText1(String s) {
		text1 = s;
	}

	public void setFlag3(boolean b) {
		flag3 = b;
	}

	public boolean isFlag1() {
		return flag1;
	}

	/**
	 * Takes a Boolean but stores it into the primitive flag4, so passing null throws
	 * NullPointerException and leaves flag4 unchanged.
	 */
	public void setFlag4(Boolean b) {
		flag4 = b;
	}

	public void setBoxedNumber3(Integer i) {
		boxedNumber3 = i;
	}

	public void setText2(String s) {
		text2 = s;
	}

	public void setFlag2(boolean b) {
		flag2 = b;
	}

	public boolean isFlag3() {
		return flag3;
	}

	public String getText70() {
		return text70;
	}

	public void setText36(String s) {
		text36 = s;
	}

	public String getText1() {
		return text1;
	}

	public void setText37(String s) {
		text37 = s;
	}

	public String getText2() {
		return text2;
	}

	public void setText38(String s) {
		text38 = s;
	}

	public void setText39(String s) {
		text39 = s;
	}

	public boolean isFlag2() {
		return flag2;
	}

	public String getText3() {
		return text3;
	}

	public void setText40(String s) {
		text40 = s;
	}

	public String getText4() {
		return text4;
	}

	public void setText41(String s) {
		text41 = s;
	}

	public String getText6() {
		return text6;
	}

	public void setText42(String s) {
		text42 = s;
	}

	public String getText8() {
		return text8;
	}

	public void setText43(String s) {
		text43 = s;
	}

	public String getText9() {
		return text9;
	}

	public void setText44(String s) {
		text44 = s;
	}

	public String getText10() {
		return text10;
	}

	public void setText45(String s) {
		text45 = s;
	}

	public String getText11() {
		return text11;
	}

	public void setText46(String s) {
		text46 = s;
	}

	public String getText12() {
		return text12;
	}

	public void setText47(String s) {
		text47 = s;
	}

	public String getText13() {
		return text13;
	}

	public void setText48(String s) {
		text48 = s;
	}

	public String getText14() {
		return text14;
	}

	public void setText49(String s) {
		text49 = s;
	}

	public String getText15() {
		return text15;
	}

	public void setText50(String s) {
		text50 = s;
	}

	public String getText16() {
		return text16;
	}

	public void setText51(String s) {
		text51 = s;
	}

	public String getText17() {
		return text17;
	}

	public void setText52(String s) {
		text52 = s;
	}

	public String getText18() {
		return text18;
	}

	public void setText53(String s) {
		text53 = s;
	}

	public String getText19() {
		return text19;
	}

	public void setText54(String s) {
		text54 = s;
	}

	public String getText20() {
		return text20;
	}

	public void setText55(String s) {
		text55 = s;
	}

	public String getText21() {
		return text21;
	}

	public void setText56(String s) {
		text56 = s;
	}

	public String getText22() {
		return text22;
	}

	public void setText57(String s) {
		text57 = s;
	}

	public String getText23() {
		return text23;
	}

	public void setText58(String s) {
		text58 = s;
	}

	/*
	 * Named accessors. Each value below keeps one field; every name that callers use for that value
	 * reads or writes the same field.
	 */
	// User e-mail (login name)
	public String getUsername() {
		return text1;
	}

	public String getUserName() {
		return text1;
	}

	public String getEmail() {
		return text1;
	}

	public void setUsername(String value) {
		text1 = value;
	}

	// Password
	public String getPassword() {
		return text2;
	}

	public void setPassword(String value) {
		text2 = value;
	}

	// Account reply
	public String getAccountXml() {
		return text3;
	}

	public String getAccountInfoXml() {
		return text3;
	}

	public void setAccountXml(String value) {
		text3 = value;
	}

	// Card expiry month
	public String getExpirationMonth() {
		return text4;
	}

	public String getCardExpirationMonth() {
		return text4;
	}

	public void setCreditCardExpirationMonth(String value) {
		text4 = value;
	}

	public void setCardExpirationMonth(String value) {
		text4 = value;
	}

	// Card number (written only)
	public void setCreditCardNumber(String value) {
		text5 = value;
	}

	public void setCreditCardTruncatedNumber(String value) {
		text5 = value;
	}

	public void setCardTruncatedNumber(String value) {
		text5 = value;
	}

	// Card expiry year
	public String getExpirationYear() {
		return text6;
	}

	public String getCardExpirationYear() {
		return text6;
	}

	public void setCreditCardExpirationYear(String value) {
		text6 = value;
	}

	public void setCardExpirationYear(String value) {
		text6 = value;
	}

	// Start index as text (written only)
	public void setPageStartText(String value) {
		text7 = value;
	}

	public void setStartIndexText(String value) {
		text7 = value;
	}

	// Card name
	public String getCreditCardName() {
		return text8;
	}

	public String getCardTypeLabel() {
		return text8;
	}

	public void setCreditCardName(String value) {
		text8 = value;
	}

	public void setCardHolderName(String value) {
		text8 = value;
	}

	// Card type
	public String getCreditCardType() {
		return text9;
	}

	public String getCardType() {
		return text9;
	}

	public void setCreditCardType(String value) {
		text9 = value;
	}

	public void setCardType(String value) {
		text9 = value;
	}

	// Order result: success flag
	public String getResultIsSuccess() {
		return text10;
	}

	public void setConfirmationSuccessFlag(String value) {
		text10 = value;
	}

	// Order result: order number
	public String getResultOrderNumber() {
		return text11;
	}

	public void setConfirmationOrderId(String value) {
		text11 = value;
	}

	// Order result: message
	public String getResultMessage() {
		return text12;
	}

	public void setConfirmationMessage(String value) {
		text12 = value;
	}

	// Wish list reply
	public String getWishListXml() {
		return text13;
	}

	public void setWishlistXml(String value) {
		text13 = value;
	}

	public void setRemoveWishListResponse(String value) {
		text13 = value;
	}

	// Order reply
	public String getOrderHistoryXml() {
		return text14;
	}

	public void setOrderHistoryXml(String value) {
		text14 = value;
	}

	public void setOrderDetailXml(String value) {
		text14 = value;
	}

	// Product to show
	public String getProductId() {
		return text15;
	}

	public void setProductId(String value) {
		text15 = value;
	}

	public void setSelectedPartNumber(String value) {
		text15 = value;
	}

	public void setPartNumber(String value) {
		text15 = value;
	}

	// Level0 category
	public String getLevel0() {
		return text16;
	}

	public void setMainCategory(String value) {
		text16 = value;
	}

	public void setTopCategory(String value) {
		text16 = value;
	}

	// Level1 category
	public String getLevel1() {
		return text17;
	}

	public void setSubCategory(String value) {
		text17 = value;
	}

	// Search keyword
	public String getSearchKeyword() {
		return text18;
	}

	public void setKeyword(String value) {
		text18 = value;
	}

	public void setSearchKeyword(String value) {
		text18 = value;
	}

	// Search results
	public String getSearchResultsXml() {
		return text19;
	}

	public void setSearchResultsXml(String value) {
		text19 = value;
	}

	// Sale results
	public String getSaleXml() {
		return text20;
	}

	public void setAllResults(String value) {
		text20 = value;
	}

	public void setSaleXml(String value) {
		text20 = value;
	}

	// Cart subtotal text
	public String getStoredCalculationId() {
		return text21;
	}

	public void setOrderText(String value) {
		text21 = value;
	}

	// Saved order calculation
	public String getSavedCalculationXml() {
		return text22;
	}

	public void setSavedCalculationXml(String value) {
		text22 = value;
	}

	// Saved order: the cart reply
	public String getSavedOrderXml() {
		return text31;
	}

	// Selected order number
	public String getSelectedOrderNumber() {
		return text24;
	}

	public void setSelectedOrderNumber(String value) {
		text24 = value;
	}

	// Pickup store (never set)
	public String getPickupStore() {
		return text25;
	}

	public String getPickupStoreName() {
		return text25;
	}

	// Wish list item to remove
	public String getRemoveCatentryId() {
		return text26;
	}

	public void setRemoveCatentryId(String value) {
		text26 = value;
	}

	// Service URL
	public String getServiceUrl() {
		return text27;
	}

	public void setServiceUrl(String value) {
		text27 = value;
	}

	// List copy (written only)
	public void setProductListXml(String value) {
		text28 = value;
	}

	public void setProductXml(String value) {
		text28 = value;
	}

	// Catalogue id
	public String getCatalogId() {
		return text29;
	}

	public void setCatalogId(String value) {
		text29 = value;
	}

	// Selected catalogue category id
	public String getSelectedId() {
		return text30;
	}

	public void setSelectedId(String value) {
		text30 = value;
	}

	// Cart reply
	public String getShoppingCartXml() {
		return text31;
	}

	public void setShoppingCartXml(String value) {
		text31 = value;
	}

	// Store filter: category
	public String getCategoryFilter() {
		return text32;
	}

	public void setSearchCategory(String value) {
		text32 = value;
	}

	// Store filter: city
	public String getCityFilter() {
		return text33;
	}

	public void setSearchCity(String value) {
		text33 = value;
	}

	// Store filter: zip code
	public String getZipCodeFilter() {
		return text34;
	}

	public void setSearchZip(String value) {
		text34 = value;
	}

	// Store filter: county
	public String getCountyFilter() {
		return text35;
	}

	public void setSearchCounty(String value) {
		text35 = value;
	}

	// Store filter: store number
	public String getStoreNumberFilter() {
		return text59;
	}

	public void setSearchStoreNumber(String value) {
		text59 = value;
	}

	// Tapped store (set on a marker tap, shown by the store detail): name
	public String getName() {
		return text36;
	}

	public void setStoreAddress1(String value) {
		text36 = value;
	}

	// Tapped store: address2
	public String getAddress2() {
		return text37;
	}

	public void setStoreAddress2(String value) {
		text37 = value;
	}

	// Tapped store: address3
	public String getAddress3() {
		return text38;
	}

	public void setStoreAddress3(String value) {
		text38 = value;
	}

	// Tapped store: city
	public String getCity() {
		return text39;
	}

	public void setStoreCity(String value) {
		text39 = value;
	}

	// Tapped store: county
	public String getCounty() {
		return text40;
	}

	public void setStoreCountry(String value) {
		text40 = value;
	}

	// Tapped store: region
	public String getRegion() {
		return text41;
	}

	public void setStoreEmail(String value) {
		text41 = value;
	}

	// Tapped store: district
	public String getDistrict() {
		return text42;
	}

	public void setStoreFax(String value) {
		text42 = value;
	}

	// Tapped store: manager
	public String getManager() {
		return text43;
	}

	public void setStoreField1(String value) {
		text43 = value;
	}

	// Tapped store: fridayhours
	public String getFridayHours() {
		return text44;
	}

	public void setStoreFriHrs(String value) {
		text44 = value;
	}

	// Tapped store: latitude
	public String getLatitude() {
		return text45;
	}

	public void setStoreLatitude(String value) {
		text45 = value;
	}

	// Tapped store: longitude
	public String getLongitude() {
		return text46;
	}

	public void setStoreLongitude(String value) {
		text46 = value;
	}

	// Tapped store: mondayhours
	public String getMondayHours() {
		return text47;
	}

	public void setStoreMonHrs(String value) {
		text47 = value;
	}

	// Tapped store: storenumber
	public String getStoreNumber() {
		return text48;
	}

	public void setStoreNickName(String value) {
		text48 = value;
	}

	// Tapped store: phone
	public String getPhone() {
		return text49;
	}

	public void setStorePhone(String value) {
		text49 = value;
	}

	// Tapped store: quantity
	public String getQuantity() {
		return text50;
	}

	public void setStoreQuantity(String value) {
		text50 = value;
	}

	// Tapped store: saturdayhours
	public String getSaturdayHours() {
		return text51;
	}

	public void setStoreSatHrs(String value) {
		text51 = value;
	}

	// Tapped store: state
	public String getState() {
		return text52;
	}

	public void setStoreState(String value) {
		text52 = value;
	}

	// Tapped store: sundayhours
	public String getSundayHours() {
		return text53;
	}

	public void setStoreSunHrs(String value) {
		text53 = value;
	}

	// Tapped store: thursdayhours
	public String getThursdayHours() {
		return text54;
	}

	public void setStoreThurHrs(String value) {
		text54 = value;
	}

	// Tapped store: tuesdayhours
	public String getTuesdayHours() {
		return text55;
	}

	public void setStoreTueHrs(String value) {
		text55 = value;
	}

	// Tapped store: storetype
	public String getStoreType() {
		return text56;
	}

	public void setStoreType(String value) {
		text56 = value;
	}

	// Tapped store: wednesdayhours
	public String getWednesdayHours() {
		return text57;
	}

	public void setStoreWedHrs(String value) {
		text57 = value;
	}

	// Tapped store: zip
	public String getZip() {
		return text58;
	}

	public void setStoreZipCode(String value) {
		text58 = value;
	}

	// Billing Address1
	public String getBillingAddress1() {
		return text60;
	}

	public void setBillingAddress1(String value) {
		text60 = value;
	}

	// Billing Address2
	public String getBillingAddress2() {
		return text61;
	}

	public void setBillingAddress2(String value) {
		text61 = value;
	}

	// Billing Address3
	public String getBillingAddress3() {
		return text62;
	}

	public void setBillingAddress3(String value) {
		text62 = value;
	}

	// Billing City
	public String getBillingCity() {
		return text63;
	}

	public void setBillingCity(String value) {
		text63 = value;
	}

	// Billing Country
	public String getBillingCountry() {
		return text64;
	}

	public void setBillingCountry(String value) {
		text64 = value;
	}

	// Billing FirstName
	public String getBillingFirstName() {
		return text65;
	}

	public void setBillingFirstName(String value) {
		text65 = value;
	}

	// Billing LastName
	public String getBillingLastName() {
		return text66;
	}

	public void setBillingLastName(String value) {
		text66 = value;
	}

	// Billing Phone
	public String getBillingPhone() {
		return text67;
	}

	public void setBillingPhone(String value) {
		text67 = value;
	}

	// Billing State
	public String getBillingState() {
		return text68;
	}

	public void setBillingState(String value) {
		text68 = value;
	}

	// Billing ZipCode
	public String getBillingZipCode() {
		return text69;
	}

	public void setBillingZipCode(String value) {
		text69 = value;
	}

	// Shipping Address1
	public String getShippingAddress1() {
		return text70;
	}

	public void setShippingAddress1(String value) {
		text70 = value;
	}

	// Shipping Address2
	public String getShippingAddress2() {
		return text71;
	}

	public void setShippingAddress2(String value) {
		text71 = value;
	}

	// Shipping Address3
	public String getShippingAddress3() {
		return text72;
	}

	public void setShippingAddress3(String value) {
		text72 = value;
	}

	// Shipping City
	public String getShippingCity() {
		return text73;
	}

	public void setShippingCity(String value) {
		text73 = value;
	}

	// Shipping Phone
	public String getShippingPhone() {
		return text75;
	}

	public void setShippingPhone(String value) {
		text75 = value;
	}

	// Shipping State
	public String getShippingState() {
		return text76;
	}

	public void setShippingState(String value) {
		text76 = value;
	}

	// Shipping ZipCode
	public String getShippingZipCode() {
		return text77;
	}

	public void setShippingZipCode(String value) {
		text77 = value;
	}

	// Shipping FirstName
	public String getShippingFirstName() {
		return text78;
	}

	public void setShippingFirstName(String value) {
		text78 = value;
	}

	// Shipping LastName
	public String getShippingLastName() {
		return text79;
	}

	public void setShippingLastName(String value) {
		text79 = value;
	}

	// Shipping Country
	public String getShippingCountry() {
		return text80;
	}

	public void setShippingCountry(String value) {
		text80 = value;
	}

	// Shipping NickName
	public String getShippingNickName() {
		return text81;
	}

	public void setShippingNickName(String value) {
		text81 = value;
	}

	// Shipping Email
	public String getShippingEmail() {
		return text82;
	}

	public void setShippingEmail(String value) {
		text82 = value;
	}

	// Shipping Field1
	public String getShippingField1() {
		return text84;
	}

	public void setShippingField1(String value) {
		text84 = value;
	}

	// Catalogue level name (written only)
	public void setMenuLevelName(String value) {
		text74 = value;
	}

	// Product count text (written only)
	public void setProductCount(String value) {
		text83 = value;
	}

	// Logged in; never null
	public boolean isLoggedIn() {
		return flag1;
	}

	public void setLoggedIn(boolean value) {
		flag1 = value;
	}

	// Back mode; never null
	public boolean isBackMode() {
		return flag2;
	}

	public void setBackMode(boolean value) {
		flag2 = value;
	}

	// Product availability on; never null
	public boolean isProductSearch() {
		return flag3;
	}

	public void setMapFlag(boolean value) {
		flag3 = value;
	}

	public void setInventorySearch(boolean value) {
		flag3 = value;
	}

	public void setProductSearch(boolean value) {
		flag3 = value;
	}

	// Store filter on; never null (a null Boolean throws, as in setFlag4)
	public boolean isFiltered() {
		return flag4;
	}

	public void setStoreSearchRequested(Boolean value) {
		flag4 = value;
	}

	public void setStoreMode(Boolean value) {
		flag4 = value;
	}

	public void setStoreSearch(Boolean value) {
		flag4 = value;
	}

	// Saved stores synced
	public Boolean isStoreSyncComplete() {
		return boxedFlag1;
	}

	public void setStoreSyncComplete(Boolean value) {
		boxedFlag1 = value;
	}

	// Store saved (written only)
	public void setSaved(boolean value) {
		boxedFlag2 = value;
	}

	// Store marker tapped (written only)
	public void setStoreSelected(boolean value) {
		flag5 = value;
	}

	// Selected bottom-bar tab
	public int getSelectedTab() {
		return number1;
	}

	public void setSelectedTab(int value) {
		number1 = value;
	}

	// Catalogue page number
	public int getPageNumber() {
		return number2;
	}

	public void setPageNumber(int value) {
		number2 = value;
	}

	// Catalogue level
	public Integer getMenuLevel() {
		return boxedNumber1;
	}

	public void setShopCategoryIndex(Integer value) {
		boxedNumber1 = value;
	}

	public void setMenuLevel(Integer value) {
		boxedNumber1 = value;
	}

	// Search/sale start index
	public Integer getStartIndex() {
		return boxedNumber2;
	}

	public void setPageStart(Integer value) {
		boxedNumber2 = value;
	}

	public void setStartIndex(Integer value) {
		boxedNumber2 = value;
	}

	// Result total count
	public Integer getTotalCount() {
		return boxedNumber3;
	}

	public void setTotalCount(Integer value) {
		boxedNumber3 = value;
	}

	// Methods
	/**
	 * Returns the stored start index unchanged; the caller stores the next start with setPageStart.
	 */
	public Integer nextPageStart() {
		return boxedNumber2;
	}

	// Stores the search results (same value as setSearchResultsXml).
	public void saveXml(String xml) {
		text19 = xml;
	}

	// Stores the list copy (same value as setProductListXml).
	public void saveResults(String xml) {
		text28 = xml;
	}

	// Nothing to reload: the values live only in memory, and the login is kept.
	public void refresh() {
	}
}
