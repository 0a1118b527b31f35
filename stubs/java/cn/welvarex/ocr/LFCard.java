// Stand-in for the WelvaRex OCR SDK's card result base class (vendor core, not served by any
// registry): LFIDCard and LFBankCard extend it.
package cn.welvarex.ocr;

public abstract class LFCard {
}
