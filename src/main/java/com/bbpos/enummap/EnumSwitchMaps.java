/*
 * Builds 28 lookup tables, each turning an enum constant into a small positive int code. There is
 * one table per enum type: fourteen for types nested in ReaderEnums and fourteen for types nested
 * in com.bbpos.wisepad.WisePadController. They are built in pairs, with the ReaderEnums table
 * first each time. Each table is an int array sized to its enum's values().length and indexed by
 * ordinal(), so a lookup is table[constant.ordinal()]. All filling happens once, in the static
 * initializer, when the class is first initialized. A listed constant that is missing at run time
 * is skipped, and any unlisted constant keeps slot value 0.
 */
package com.bbpos.enummap;

/**
 * Holds no instance state and declares no methods; every member is a static int array filled by
 * the static block below. The class is package-private and final, so only code in
 * com.bbpos.enummap can reach it, and nothing can extend it. The JVM runs the static block exactly
 * once, under its class-initialization lock. A thread that reads a field after first touching the
 * class therefore sees completed tables. If the block itself throws, the class fails to initialize
 * and later touches raise NoClassDefFoundError instead of returning partial tables.
 */
final class EnumSwitchMaps
{

    /**
     * Codes for ReaderEnums.CardCheckMode: INSERT 1, SWIPE 2, SWIPE_OR_INSERT 3, TAP 4. Because
     * the field is static final, the language requires the static block to assign it exactly once.
     * Other classes in the package can read the reference but not replace it, though array
     * elements stay writable through it.
     */
    static final int $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckMode[];
    /**
     * Codes for ReaderEnums.CardCheckResult, seven names from BAD_SWIPE 1 to TAP_CARD_DETECTED 7.
     * This private non-final field is readable only inside this class, and the language would let
     * this class reassign it. The static block assigns it once and nothing here changes it
     * afterwards.
     */
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[];
    /**
     * Codes for ReaderEnums.CurrencyChar: 39 names numbered 1 to 39. Its partner is
     * WisePadController.CurrencyCharacter, whose table gives the same numbers to the same
     * positions in its list.
     */
    static final int $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[];
    /**
     * Codes for ReaderEnums.EmvStartOption: START 1 and START_WITH_FORCE_ONLINE 2. Its partner,
     * WisePadController.EmvOption, uses the same two names with the same two numbers.
     */
    static final int $SwitchMap$com$bbpos$enummap$ReaderEnums$EmvStartOption[];
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$EntrySource[];
    /**
     * Codes for ReaderEnums.ErrorCode, nineteen names from BTV4_NOT_SUPPORTED 1 to
     * WAITING_FOR_DEVICE 19. Its partner table, WisePadController.Error, has 21 codes and a
     * different name set, so equal names do not share numbers across the pair.
     */
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[];
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$PhoneEntryOutcome[];
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[];
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$PrintOutcome[];
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus[];
    /**
     * Codes for ReaderEnums.TransactionKind: CASHBACK 1, GOODS 2, INQUIRY 3, PAYMENT 4, REFUND 5,
     * REVERSAL 6, SERVICES 7, TRANSFER 8, VOID 9. These match WisePadController.TransactionType
     * name for name and number for number.
     */
    static final int $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[];
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[];
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$BatteryLevel[];
    /**
     * Codes for ReaderEnums.DisplayMessage, 36 names. The first entry, AMOUNT, has no counterpart
     * in WisePadController.DisplayText, so every shared name sits one number higher here than in
     * that table.
     */
    private static int $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[];
    /**
     * Codes for WisePadController.BatteryStatus: CRITICALLY_LOW 1 and LOW 2, the same numbers
     * ReaderEnums.BatteryLevel gives to the same names.
     */
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$BatteryStatus[];
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardMode[];
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[];
    private static int $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[];
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[];
    private static int $SwitchMap$com$bbpos$wisepad$WisePadController$EmvOption[];
    /**
     * Codes for WisePadController.Error, 21 names from BTV2_ALREADY_STARTED 1 to UNKNOWN 21. It is
     * the largest error table here and numbers its names independently of ReaderEnums.ErrorCode.
     */
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$Error[];
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$PhoneEntryResult[];
    /**
     * Codes for WisePadController.PinEntryResult, eight names. That is one more than
     * ReaderEnums.PinOutcome, because of NO_PIN.
     */
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[];
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntrySource[];
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$PrintResult[];
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus[];
    /**
     * Codes for WisePadController.TransactionResult, sixteen names. It has the same count as
     * ReaderEnums.TransactionOutcome, but the name sets differ by one entry on each side.
     */
    static final int $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[];
    private static int $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[];

    /**
     * No table reads another, so their order in this block does not affect any value stored. Each
     * group creates its array before writing any slot, so no write reaches a null field. Calling
     * values() on an enum initializes that enum class, so the first use of EnumSwitchMaps
     * initializes all 28 enum types. Only NoSuchFieldError is caught. If a whole enum class cannot
     * be found, that error is not NoSuchFieldError, so it escapes and initialization of this class
     * fails.
     */
    static
    {
        // Creates one int per EntrySource constant, each starting at 0 by Java's array default.
        // The length equals values().length, so every ordinal() of this enum is a valid index and
        // no write can go out of bounds. KEYPAD then gets 1 and PHONE gets 2. For example, if
        // PHONE were declared first (ordinal 0) and KEYPAD second (ordinal 1), the array would
        // read {2, 1]. The code a constant gets comes from this list, not from its position in the
        // enum.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$EntrySource = new int[ReaderEnums.EntrySource.values().length];
        // Each assignment has its own try so that a constant missing from the enum loaded at run
        // time raises NoSuchFieldError for that one line only. The empty catch swallows it, that
        // slot stays 0, and the next constant is still handled. A single try around a whole group
        // would stop at the first missing name and leave every later slot in that group at 0 as
        // well.
        try
        {
            // ordinal() is read from the enum as it is loaded now, so the table follows the live
            // declaration order. If the constants in EntrySource are reordered, KEYPAD moves to a
            // different slot but still maps to 1.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$EntrySource[ReaderEnums.EntrySource.KEYPAD.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$EntrySource[ReaderEnums.EntrySource.PHONE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        // Same shape as the EntrySource table: KEYPAD 1, PHONE 2. Here equal names get equal
        // codes, so EntrySource.PHONE and PinEntrySource.PHONE both look up 2. Several pairs
        // further down do not keep that correspondence.
        $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntrySource = new int[com.bbpos.wisepad.WisePadController.PinEntrySource.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntrySource[com.bbpos.wisepad.WisePadController.PinEntrySource.KEYPAD.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntrySource[com.bbpos.wisepad.WisePadController.PinEntrySource.PHONE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        // Nineteen codes for ReaderEnums.ErrorCode, running 1 to 19 down an alphabetical list of
        // names. The numbers are literals, not derived from list position. A name added here needs
        // a number no other entry in this table uses, such as 20; otherwise two constants share
        // one code and a lookup can no longer tell them apart.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode = new int[ReaderEnums.ErrorCode.values().length];
        try
        {
            // BTV4_NOT_SUPPORTED gets 1 in this table but 3 in the WisePadController.Error table.
            // A code is only meaningful together with the table it came from.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.BTV4_NOT_SUPPORTED.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.CMD_NOT_AVAILABLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.CMD_NOT_SUPPORT.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.COMM_ERROR.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.COMM_LINK_UNINITIALIZED.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.CRC_ERROR.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.DEVICE_BUSY.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.FAIL_TO_START_AUDIO.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.FAIL_TO_START_BTV2.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.FAIL_TO_START_BTV4.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.FAIL_TO_START_SERIAL.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.FIRMWARE_NOT_SUPPORTED.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.ILLEGAL_STATE.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.INPUT_INVALID.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // TIMEOUT maps to 16 here. The same name maps to 20 in the Error table, because Error
            // lists more names before it.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.TIMEOUT.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.UNKNOWN.ordinal()] = 17;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.VOLUME_WARNING_NOT_ACCEPTED.ordinal()] = 18;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$ErrorCode[ReaderEnums.ErrorCode.WAITING_FOR_DEVICE.ordinal()] = 19;
        }
        catch(NoSuchFieldError ignored) { }
        // Twenty-one codes for WisePadController.Error. Seven of its names are absent from the
        // ReaderEnums.ErrorCode list: BTV2_ALREADY_STARTED, BTV4_ALREADY_STARTED,
        // CASHBACK_NOT_SUPPORTED, DEVICE_RESET, INPUT_INVALID_FORMAT, INPUT_OUT_OF_RANGE and
        // INPUT_ZERO_VALUES. Five ErrorCode names are absent here: CMD_NOT_SUPPORT,
        // FIRMWARE_NOT_SUPPORTED, ILLEGAL_STATE, VOLUME_WARNING_NOT_ACCEPTED and
        // WAITING_FOR_DEVICE. That leaves fourteen shared names, and their numbers differ because
        // each list counts its own names. For example, COMM_ERROR is 4 in ErrorCode and 6 here.
        $SwitchMap$com$bbpos$wisepad$WisePadController$Error = new int[com.bbpos.wisepad.WisePadController.Error.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.BTV2_ALREADY_STARTED.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.BTV4_ALREADY_STARTED.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.BTV4_NOT_SUPPORTED.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.CASHBACK_NOT_SUPPORTED.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.CMD_NOT_AVAILABLE.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.COMM_ERROR.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.COMM_LINK_UNINITIALIZED.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.CRC_ERROR.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.DEVICE_BUSY.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // DEVICE_RESET has no counterpart in the ErrorCode list. Its 10 sits between
            // DEVICE_BUSY 9 and FAIL_TO_START_AUDIO 11, which shifts every later shared name
            // relative to ErrorCode.
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.DEVICE_RESET.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.FAIL_TO_START_AUDIO.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.FAIL_TO_START_BTV2.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.FAIL_TO_START_BTV4.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.FAIL_TO_START_SERIAL.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.INPUT_INVALID.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.INPUT_INVALID_FORMAT.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.INPUT_OUT_OF_RANGE.ordinal()] = 17;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.INPUT_ZERO_VALUES.ordinal()] = 18;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.INVALID_FUNCTION_IN_CURRENT_MODE.ordinal()] = 19;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // TIMEOUT maps to 20 here, against 16 in ErrorCode. UNKNOWN, next, gets 21, against 17
            // there. Each is four higher because seven extra names come earlier in this list while
            // three ErrorCode-only names come earlier in that one.
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.TIMEOUT.ordinal()] = 20;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$Error[com.bbpos.wisepad.WisePadController.Error.UNKNOWN.ordinal()] = 21;
        }
        catch(NoSuchFieldError ignored) { }
        // Two codes for ReaderEnums.BatteryLevel: CRITICALLY_LOW 1 and LOW 2. The array still has
        // one slot per declared constant. Any constant not named here, for instance one meaning a
        // normal level if the enum has one, reads back 0, and 0 is never assigned by this block.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$BatteryLevel = new int[ReaderEnums.BatteryLevel.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$BatteryLevel[ReaderEnums.BatteryLevel.CRITICALLY_LOW.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$BatteryLevel[ReaderEnums.BatteryLevel.LOW.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        // Two codes for WisePadController.BatteryStatus, numbered exactly like BatteryLevel:
        // CRITICALLY_LOW 1 and LOW 2. A lookup in either table for the same name gives the same
        // number.
        $SwitchMap$com$bbpos$wisepad$WisePadController$BatteryStatus = new int[com.bbpos.wisepad.WisePadController.BatteryStatus.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$BatteryStatus[com.bbpos.wisepad.WisePadController.BatteryStatus.CRITICALLY_LOW.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$BatteryStatus[com.bbpos.wisepad.WisePadController.BatteryStatus.LOW.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        // Thirty-six codes for ReaderEnums.DisplayMessage, from AMOUNT 1 to WELCOME 36. Each name
        // is set in its own try, so a display message dropped from the enum costs only its own
        // slot.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage = new int[ReaderEnums.DisplayMessage.values().length];
        try
        {
            // AMOUNT is the one name in this list that the DisplayText list lacks. Because it
            // takes 1, each later shared name is one higher than in DisplayText. For example,
            // APPROVED is 3 here and 2 there, and WELCOME is 36 here and 35 there.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.AMOUNT.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.AMOUNT_OK_OR_NOT.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.APPROVED.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.APPROVED_PLEASE_SIGN.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.AUTHORISING.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.CALL_YOUR_BANK.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.CANCEL_OR_ENTER.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.CAPK_LOADING_FAILED.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.CARD_ERROR.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.DECLINED.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.ENTER_AMOUNT.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.ENTER_PIN.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.INCORRECT_PIN.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.INSERT_CARD.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.INSERT_OR_SWIPE_CARD.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.INSERT_OR_TAP_CARD.ordinal()] = 17;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.LAST_PIN_TRY.ordinal()] = 18;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.MULTIPLE_CARDS_DETECTED.ordinal()] = 19;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.NOT_ACCEPTED.ordinal()] = 20;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.ONLINE_REQUIRED.ordinal()] = 21;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.PIN_OK.ordinal()] = 22;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.PLEASE_WAIT.ordinal()] = 23;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.PRESENT_ONLY_ONE_CARD.ordinal()] = 24;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.PROCESSING.ordinal()] = 25;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.PROCESSING_ERROR.ordinal()] = 26;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 27;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.REMOVE_CARD.ordinal()] = 28;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.SELECT_ACCOUNT.ordinal()] = 29;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.TAP_CARD_AGAIN.ordinal()] = 30;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.TRANSACTION_TERMINATED.ordinal()] = 31;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.TRY_AGAIN.ordinal()] = 32;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.TRY_ANOTHER_INTERFACE.ordinal()] = 33;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.USE_CHIP_READER.ordinal()] = 34;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.USE_MAG_STRIPE.ordinal()] = 35;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$DisplayMessage[ReaderEnums.DisplayMessage.WELCOME.ordinal()] = 36;
        }
        catch(NoSuchFieldError ignored) { }
        // Thirty-five codes for WisePadController.DisplayText, from AMOUNT_OK_OR_NOT 1 to WELCOME
        // 35. Translating between DisplayMessage and DisplayText by code number would be off by
        // one for every shared name. Pairing must go by constant, not by the numbers these two
        // tables hold.
        $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText = new int[com.bbpos.wisepad.WisePadController.DisplayText.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.AMOUNT_OK_OR_NOT.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.APPROVED.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.APPROVED_PLEASE_SIGN.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.AUTHORISING.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.CALL_YOUR_BANK.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.CANCEL_OR_ENTER.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.CAPK_LOADING_FAILED.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.CARD_ERROR.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.DECLINED.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.ENTER_AMOUNT.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.ENTER_PIN.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.INCORRECT_PIN.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.INSERT_CARD.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.INSERT_OR_SWIPE_CARD.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.INSERT_OR_TAP_CARD.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.LAST_PIN_TRY.ordinal()] = 17;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.MULTIPLE_CARDS_DETECTED.ordinal()] = 18;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.NOT_ACCEPTED.ordinal()] = 19;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.ONLINE_REQUIRED.ordinal()] = 20;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.PIN_OK.ordinal()] = 21;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.PLEASE_WAIT.ordinal()] = 22;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.PRESENT_ONLY_ONE_CARD.ordinal()] = 23;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.PROCESSING.ordinal()] = 24;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.PROCESSING_ERROR.ordinal()] = 25;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 26;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.REMOVE_CARD.ordinal()] = 27;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.SELECT_ACCOUNT.ordinal()] = 28;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.TAP_CARD_AGAIN.ordinal()] = 29;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.TRANSACTION_TERMINATED.ordinal()] = 30;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.TRY_AGAIN.ordinal()] = 31;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.TRY_ANOTHER_INTERFACE.ordinal()] = 32;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.USE_CHIP_READER.ordinal()] = 33;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.USE_MAG_STRIPE.ordinal()] = 34;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$DisplayText[com.bbpos.wisepad.WisePadController.DisplayText.WELCOME.ordinal()] = 35;
        }
        catch(NoSuchFieldError ignored) { }
        // Five codes for ReaderEnums.PhoneEntryOutcome: BYPASS 1, CANCEL 2, ENTERED 3, TIMEOUT 4,
        // WRONG_LENGTH 5. A sixth constant, if the enum declared one, would read 0.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$PhoneEntryOutcome = new int[ReaderEnums.PhoneEntryOutcome.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PhoneEntryOutcome[ReaderEnums.PhoneEntryOutcome.BYPASS.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PhoneEntryOutcome[ReaderEnums.PhoneEntryOutcome.CANCEL.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PhoneEntryOutcome[ReaderEnums.PhoneEntryOutcome.ENTERED.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PhoneEntryOutcome[ReaderEnums.PhoneEntryOutcome.TIMEOUT.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PhoneEntryOutcome[ReaderEnums.PhoneEntryOutcome.WRONG_LENGTH.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        // Five codes for WisePadController.PhoneEntryResult, matching PhoneEntryOutcome name for
        // name. For example, ENTERED is 3 in both and WRONG_LENGTH is 5 in both.
        $SwitchMap$com$bbpos$wisepad$WisePadController$PhoneEntryResult = new int[com.bbpos.wisepad.WisePadController.PhoneEntryResult.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PhoneEntryResult[com.bbpos.wisepad.WisePadController.PhoneEntryResult.BYPASS.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PhoneEntryResult[com.bbpos.wisepad.WisePadController.PhoneEntryResult.CANCEL.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PhoneEntryResult[com.bbpos.wisepad.WisePadController.PhoneEntryResult.ENTERED.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PhoneEntryResult[com.bbpos.wisepad.WisePadController.PhoneEntryResult.TIMEOUT.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PhoneEntryResult[com.bbpos.wisepad.WisePadController.PhoneEntryResult.WRONG_LENGTH.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        // Six codes for ReaderEnums.SettingStatus. SUCCESS gets 3, not 0 or 1, because it falls
        // third in this alphabetical list. A success check against this table must compare with 3.
        // A read of 0 means only that the constant was not listed here.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus = new int[ReaderEnums.SettingStatus.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus[ReaderEnums.SettingStatus.BOOTLOADER_NOT_SUPPORT.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus[ReaderEnums.SettingStatus.LENGTH_INCORRECT.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus[ReaderEnums.SettingStatus.SUCCESS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus[ReaderEnums.SettingStatus.TAG_INCORRECT.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus[ReaderEnums.SettingStatus.TAG_NOT_FOUND.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$SettingStatus[ReaderEnums.SettingStatus.TLV_INCORRECT.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        // Six codes for WisePadController.TerminalSettingStatus, the same names in the same order
        // as SettingStatus. For example, TAG_NOT_FOUND is 5 and TLV_INCORRECT is 6 in both tables.
        $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus = new int[com.bbpos.wisepad.WisePadController.TerminalSettingStatus.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus[com.bbpos.wisepad.WisePadController.TerminalSettingStatus.BOOTLOADER_NOT_SUPPORT.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus[com.bbpos.wisepad.WisePadController.TerminalSettingStatus.LENGTH_INCORRECT.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus[com.bbpos.wisepad.WisePadController.TerminalSettingStatus.SUCCESS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus[com.bbpos.wisepad.WisePadController.TerminalSettingStatus.TAG_INCORRECT.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus[com.bbpos.wisepad.WisePadController.TerminalSettingStatus.TAG_NOT_FOUND.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TerminalSettingStatus[com.bbpos.wisepad.WisePadController.TerminalSettingStatus.TLV_INCORRECT.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        // Five codes for ReaderEnums.PrintOutcome: NO_PAPER 1, OVERHEAT 2, PRINTER_ERROR 3,
        // SUCCESS 4, WRONG_CMD 5. SUCCESS again lands mid-list, at 4.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$PrintOutcome = new int[ReaderEnums.PrintOutcome.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PrintOutcome[ReaderEnums.PrintOutcome.NO_PAPER.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PrintOutcome[ReaderEnums.PrintOutcome.OVERHEAT.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PrintOutcome[ReaderEnums.PrintOutcome.PRINTER_ERROR.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PrintOutcome[ReaderEnums.PrintOutcome.SUCCESS.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PrintOutcome[ReaderEnums.PrintOutcome.WRONG_CMD.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        // Five codes for WisePadController.PrintResult, matching PrintOutcome exactly. For
        // example, OVERHEAT is 2 in both, so this pair's numbers agree across the two tables.
        $SwitchMap$com$bbpos$wisepad$WisePadController$PrintResult = new int[com.bbpos.wisepad.WisePadController.PrintResult.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PrintResult[com.bbpos.wisepad.WisePadController.PrintResult.NO_PAPER.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PrintResult[com.bbpos.wisepad.WisePadController.PrintResult.OVERHEAT.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PrintResult[com.bbpos.wisepad.WisePadController.PrintResult.PRINTER_ERROR.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PrintResult[com.bbpos.wisepad.WisePadController.PrintResult.SUCCESS.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PrintResult[com.bbpos.wisepad.WisePadController.PrintResult.WRONG_CMD.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        // Seven codes for ReaderEnums.PinOutcome, from BYPASS 1 to WRONG_PIN_LENGTH 7. TIMEOUT is
        // 6 in this list.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome = new int[ReaderEnums.PinOutcome.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[ReaderEnums.PinOutcome.BYPASS.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[ReaderEnums.PinOutcome.CANCEL.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[ReaderEnums.PinOutcome.ENTERED.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[ReaderEnums.PinOutcome.INCORRECT_PIN.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[ReaderEnums.PinOutcome.KEY_ERROR.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[ReaderEnums.PinOutcome.TIMEOUT.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$PinOutcome[ReaderEnums.PinOutcome.WRONG_PIN_LENGTH.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        // Eight codes for WisePadController.PinEntryResult. Names up to KEY_ERROR 5 match
        // PinOutcome. After that the numbers part ways: TIMEOUT is 7 here against 6 there, and
        // WRONG_PIN_LENGTH is 8 against 7.
        $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult = new int[com.bbpos.wisepad.WisePadController.PinEntryResult.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.BYPASS.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.CANCEL.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.ENTERED.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.INCORRECT_PIN.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.KEY_ERROR.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // NO_PIN has no counterpart in the PinOutcome list. Its 6 pushes the two names after
            // it up by one relative to that table.
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.NO_PIN.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.TIMEOUT.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$PinEntryResult[com.bbpos.wisepad.WisePadController.PinEntryResult.WRONG_PIN_LENGTH.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        // Sixteen codes for ReaderEnums.TransactionOutcome. Its list includes NOT_ACCEPTED 13 but
        // has no SELECT_APP_FAIL. The first twelve names, APPLICATION_BLOCKED 1 to
        // MISSING_MANDATORY_DATA 12, carry the same numbers as in TransactionResult.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome = new int[ReaderEnums.TransactionOutcome.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.APPLICATION_BLOCKED.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.APPROVED.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.CANCEL.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.CAPK_FAIL.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.CARD_BLOCKED.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.CARD_NOT_SUPPORTED.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.CONDITION_NOT_SATISFIED.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.DECLINED.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.DEVICE_ERROR.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.ICC_CARD_REMOVED.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.INVALID_ICC_DATA.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.MISSING_MANDATORY_DATA.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // NOT_ACCEPTED appears only in this list, not in TransactionResult. Its 13 is why
            // NOT_ICC is 14 and NO_EMV_APPS is 15 here, against 13 and 14 there.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.NOT_ACCEPTED.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.NOT_ICC.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.NO_EMV_APPS.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionOutcome[ReaderEnums.TransactionOutcome.TERMINATED.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        // Sixteen codes for WisePadController.TransactionResult. It has SELECT_APP_FAIL where
        // TransactionOutcome has NOT_ACCEPTED. TERMINATED ends up at 16 in both, but NOT_ICC and
        // NO_EMV_APPS are one lower here than in TransactionOutcome.
        $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult = new int[com.bbpos.wisepad.WisePadController.TransactionResult.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.APPLICATION_BLOCKED.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.APPROVED.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.CANCEL.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.CAPK_FAIL.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.CARD_BLOCKED.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.CARD_NOT_SUPPORTED.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.CONDITION_NOT_SATISFIED.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.DECLINED.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.DEVICE_ERROR.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.ICC_CARD_REMOVED.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.INVALID_ICC_DATA.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.MISSING_MANDATORY_DATA.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.NOT_ICC.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.NO_EMV_APPS.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // SELECT_APP_FAIL takes 15 and exists only in this list. A TransactionOutcome value
            // looked up in its own table can never produce a code that stands for this name.
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.SELECT_APP_FAIL.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionResult[com.bbpos.wisepad.WisePadController.TransactionResult.TERMINATED.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        // Seven codes for ReaderEnums.CardCheckResult: BAD_SWIPE 1, ICC 2, MAG_HEAD_FAIL 3, MCR 4,
        // NOT_ICC 5, NO_CARD 6, TAP_CARD_DETECTED 7. The first four names carry the same numbers
        // as in CheckCardResult.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult = new int[ReaderEnums.CardCheckResult.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[ReaderEnums.CardCheckResult.BAD_SWIPE.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[ReaderEnums.CardCheckResult.ICC.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[ReaderEnums.CardCheckResult.MAG_HEAD_FAIL.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[ReaderEnums.CardCheckResult.MCR.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[ReaderEnums.CardCheckResult.NOT_ICC.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // NO_CARD is 6 in this list. The CheckCardResult list has no NO_CARD, but it has NONE
            // at 5, which sorts before NOT_ICC there.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[ReaderEnums.CardCheckResult.NO_CARD.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckResult[ReaderEnums.CardCheckResult.TAP_CARD_DETECTED.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        // Nine codes for WisePadController.CheckCardResult. It adds NONE, TRACK2_ONLY and
        // USE_ICC_CARD beyond the shared names. NOT_ICC is 6 here against 5 in CardCheckResult.
        // TAP_CARD_DETECTED is 7 in both only because NONE here and NO_CARD there each take one
        // slot before it.
        $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult = new int[com.bbpos.wisepad.WisePadController.CheckCardResult.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.BAD_SWIPE.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.ICC.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.MAG_HEAD_FAIL.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.MCR.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // NONE is placed by plain alphabetical order of the names, after MCR 4 and before
            // NOT_ICC 6. That placement is what puts it at 5.
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.NONE.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.NOT_ICC.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.TAP_CARD_DETECTED.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // TRACK2_ONLY and USE_ICC_CARD, next, take 8 and 9. Neither has a counterpart in
            // CardCheckResult, so a lookup of either in this table gives a number above that
            // table's highest code of 7.
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.TRACK2_ONLY.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardResult[com.bbpos.wisepad.WisePadController.CheckCardResult.USE_ICC_CARD.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        // Two codes for ReaderEnums.EmvStartOption: START 1 and START_WITH_FORCE_ONLINE 2. Other
        // declared constants, if any, read 0.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$EmvStartOption = new int[ReaderEnums.EmvStartOption.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$EmvStartOption[ReaderEnums.EmvStartOption.START.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$EmvStartOption[ReaderEnums.EmvStartOption.START_WITH_FORCE_ONLINE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        // Two codes for WisePadController.EmvOption, the same as EmvStartOption: START 1 and
        // START_WITH_FORCE_ONLINE 2.
        $SwitchMap$com$bbpos$wisepad$WisePadController$EmvOption = new int[com.bbpos.wisepad.WisePadController.EmvOption.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$EmvOption[com.bbpos.wisepad.WisePadController.EmvOption.START.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$EmvOption[com.bbpos.wisepad.WisePadController.EmvOption.START_WITH_FORCE_ONLINE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        // Nine codes for ReaderEnums.TransactionKind in alphabetical order, from CASHBACK 1 to
        // VOID 9. Each name sits in its own try, so a kind missing from the loaded enum leaves one
        // slot at 0 while the others still fill.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind = new int[ReaderEnums.TransactionKind.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.CASHBACK.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.GOODS.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.INQUIRY.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.PAYMENT.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.REFUND.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.REVERSAL.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.SERVICES.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.TRANSFER.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$TransactionKind[ReaderEnums.TransactionKind.VOID.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        // Nine codes for WisePadController.TransactionType, identical to TransactionKind. For
        // example, REFUND is 5 and REVERSAL is 6 in both.
        $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType = new int[com.bbpos.wisepad.WisePadController.TransactionType.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.CASHBACK.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.GOODS.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.INQUIRY.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.PAYMENT.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.REFUND.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.REVERSAL.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.SERVICES.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.TRANSFER.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$TransactionType[com.bbpos.wisepad.WisePadController.TransactionType.VOID.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        // Thirty-nine codes for ReaderEnums.CurrencyChar. Single-letter names and longer symbol
        // names share one alphabetical run, so names are interleaved. For example, D is 4, then
        // DIRHAM 5, DOLLAR 6 and DOT 7 before E at 8. A letter's code is therefore not its place
        // in the alphabet: E, the fifth letter, gets 8.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar = new int[ReaderEnums.CurrencyChar.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.A.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.B.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.C.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.D.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.DIRHAM.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.DOLLAR.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.DOT.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.E.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.EURO.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.F.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.G.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.H.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.I.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.J.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.K.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.L.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.M.ordinal()] = 17;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // The lowercase name n is used here as it stands. It falls between M 17 and O 19 and
            // takes 18. The WisePadController counterpart is spelled N and also gets 18. Enum
            // names are case-sensitive, so CurrencyCharacter.valueOf("n") would not find N.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.n.ordinal()] = 18;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.O.ordinal()] = 19;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.P.ordinal()] = 20;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.POUND.ordinal()] = 21;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.Q.ordinal()] = 22;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.R.ordinal()] = 23;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // RIYAL and RIYAL_2 are separate constants with separate codes, 24 and 25. Each sits
            // in its own try, so either can be missing without losing the other.
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.RIYAL.ordinal()] = 24;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.RIYAL_2.ordinal()] = 25;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.RUPEE.ordinal()] = 26;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.S.ordinal()] = 27;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.SLASH_AND_DOT.ordinal()] = 28;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.SPACE.ordinal()] = 29;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.T.ordinal()] = 30;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.U.ordinal()] = 31;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.V.ordinal()] = 32;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.W.ordinal()] = 33;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.WON.ordinal()] = 34;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.X.ordinal()] = 35;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.Y.ordinal()] = 36;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.YEN.ordinal()] = 37;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.YUAN.ordinal()] = 38;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CurrencyChar[ReaderEnums.CurrencyChar.Z.ordinal()] = 39;
        }
        catch(NoSuchFieldError ignored) { }
        // Thirty-nine codes for WisePadController.CurrencyCharacter. The numbers follow the same
        // order as CurrencyChar, so every position pairs up, from A 1 through Z 39. The one
        // spelling difference is at 18, where this enum has N.
        $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter = new int[com.bbpos.wisepad.WisePadController.CurrencyCharacter.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.A.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.B.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.C.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.D.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.DIRHAM.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.DOLLAR.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.DOT.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.E.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.EURO.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.F.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.G.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.H.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.I.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.J.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.K.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.L.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.M.ordinal()] = 17;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // N here and n in the CurrencyChar list both carry 18. That keeps the two currency
            // tables aligned slot for slot in code number despite the spelling.
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.N.ordinal()] = 18;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.O.ordinal()] = 19;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.P.ordinal()] = 20;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.POUND.ordinal()] = 21;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.Q.ordinal()] = 22;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.R.ordinal()] = 23;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.RIYAL.ordinal()] = 24;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.RIYAL_2.ordinal()] = 25;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.RUPEE.ordinal()] = 26;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.S.ordinal()] = 27;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.SLASH_AND_DOT.ordinal()] = 28;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.SPACE.ordinal()] = 29;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.T.ordinal()] = 30;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.U.ordinal()] = 31;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.V.ordinal()] = 32;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.W.ordinal()] = 33;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.WON.ordinal()] = 34;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.X.ordinal()] = 35;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.Y.ordinal()] = 36;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.YEN.ordinal()] = 37;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.YUAN.ordinal()] = 38;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CurrencyCharacter[com.bbpos.wisepad.WisePadController.CurrencyCharacter.Z.ordinal()] = 39;
        }
        catch(NoSuchFieldError ignored) { }
        // Four codes for ReaderEnums.CardCheckMode: INSERT 1, SWIPE 2, SWIPE_OR_INSERT 3, TAP 4.
        // This is the second-to-last group to be built.
        $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckMode = new int[ReaderEnums.CardCheckMode.values().length];
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckMode[ReaderEnums.CardCheckMode.INSERT.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckMode[ReaderEnums.CardCheckMode.SWIPE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckMode[ReaderEnums.CardCheckMode.SWIPE_OR_INSERT.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$enummap$ReaderEnums$CardCheckMode[ReaderEnums.CardCheckMode.TAP.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        // Four codes for WisePadController.CheckCardMode, matching CardCheckMode exactly. This is
        // the last table built, so once this group finishes, class initialization is complete and
        // every field holds a filled array.
        $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardMode = new int[com.bbpos.wisepad.WisePadController.CheckCardMode.values().length];
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardMode[com.bbpos.wisepad.WisePadController.CheckCardMode.INSERT.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardMode[com.bbpos.wisepad.WisePadController.CheckCardMode.SWIPE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardMode[com.bbpos.wisepad.WisePadController.CheckCardMode.SWIPE_OR_INSERT.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // TAP gets 4 in this table, the same number it has in CardCheckMode. Like every other
            // entry, if TAP is missing from the loaded enum, the catch leaves its slot at 0 and
            // initialization still completes normally.
            $SwitchMap$com$bbpos$wisepad$WisePadController$CheckCardMode[com.bbpos.wisepad.WisePadController.CheckCardMode.TAP.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
