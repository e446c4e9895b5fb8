/*
 * Picks a bank's icon by position: the bank id's index from the inherited indexOf selects the
 * entry of ICONS.
 */
package com.pridalia.imobpay.tools;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 * com.pay.tool.BanksUtils 加上银行图标
 */
public class BanksUtils extends com.pay.tool.BanksUtils {
	/** 与 BANKS 同序 */
	private static final int[] ICONS = { R.drawable.bank_icbc, R.drawable.bank_abc, R.drawable.bank_boc,
			R.drawable.bank_ccb, R.drawable.bank_bocom, R.drawable.bank_citic, R.drawable.bank_ceb,
			R.drawable.bank_hxb, R.drawable.bank_cmbc, R.drawable.bank_cgb, R.drawable.bank_pab,
			R.drawable.bank_cmb, R.drawable.bank_cib, R.drawable.bank_spdb, R.drawable.bank_psbc };

	public static int selectIcoid(String bankId) {
		// A negative index falls back to bank_default; ICONS must match BANKS in order and length,
		// or a bank gets another bank's icon or the lookup runs past the array.
		int i = indexOf(bankId, null);
		return i >= 0 ? ICONS[i] : R.drawable.bank_default;
	}
}
