package com.soltafen.fuli.app.api;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.entities.loan.LoanSignResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;

public class LoanSignLoader extends RepositoryLoader {
    Context context4;

    /**
     * Runs on the caller's thread and returns null on any failure. context4 must be set first, as
     * DefaultLoanSignLoader does.
     */
    public LoanSignResponse loadLoanSign(String phone) {
        try {
            return loanSignService.getLoanSign(System.currentTimeMillis(),
                    phone, "1", AppUtils.getOpenId(context4));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
}
