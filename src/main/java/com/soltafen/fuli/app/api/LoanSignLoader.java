package com.soltafen.fuli.app.api;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.entities.loan.LoanSignResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;

public class LoanSignLoader extends RepositoryLoader {
    Context openIdContext;

    /**
     * Runs on the caller's thread and returns null on any failure. openIdContext must be set first, as
     * DefaultLoanSignLoader does.
     */
    public LoanSignResponse loadLoanSign(String operType) {
        try {
            return loanSignService.getLoanSign(System.currentTimeMillis(),
                    operType, "1", AppUtils.getOpenId(openIdContext));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
}
