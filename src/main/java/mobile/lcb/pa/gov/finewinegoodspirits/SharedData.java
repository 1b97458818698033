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
}
