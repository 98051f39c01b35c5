/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
