/*
 * Holds one set of viewer geometry and lens values: eye separation, vertical offset, screen
 * distance, two Coef values, two ApproximateInverse values, and screen width, height and bottom.
 * It is filled either with all ten values or with three values plus fixed defaults for the rest.
 * Any field can later be replaced through its setter. Nothing here checks ranges or relates one
 * value to another.
 */
package com.brinovio.vrPano.bean;

public class GVRSettingBean {
    private float separation; //Specify the distance between the two eyes.
    private float offset;   //Specify the vertical distance from the center of the viewer's eyes to the center of the device
    private float screenDistance;   //Specify the distance from the eyes (specifically the magnifying lenses of an HMD) to the physical screen
    private float Coef1;
    private float Coef2;
    private float ApproximateInverse1;
    private float ApproximateInverse2;
    private float screenWidth;
    private float screenHeight;
    private float screenBottom;

    /**
     * The parameter names repeat the field names, so each assignment needs this. to reach the
     * field; a bare name would assign the parameter to itself and leave the field at 0.
     */
    public GVRSettingBean(float separation,float offset,float screenDistance,
                          float Coef1, float Coef2, float ApproximateInverse1,
                          float ApproximateInverse2, float screenWidth, float screenHeight,
                          float screenBottom) {
        this.separation = separation;
        this.offset = offset;
        this.screenDistance = screenDistance;
        this.Coef1 = Coef1;
        this.Coef2 = Coef2;
        this.ApproximateInverse1 = ApproximateInverse1;
        this.ApproximateInverse2 = ApproximateInverse2;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.screenBottom = screenBottom;
    }

    /**
     * Takes only separation and the screen size, and the rest get fixed values: offset 0.035f,
     * screenDistance 0.039f and screenBottom 0.003f. Both ApproximateInverse values copy the Coef
     * defaults, 0.34f and 0.55f.
     */
    public GVRSettingBean(float separation,float screenWidth,float screenHeight) {
        this.separation = separation;
        this.offset = 0.035f;
        this.screenDistance = 0.039f;
        this.Coef1 = 0.34f;
        this.Coef2 = 0.55f;
        this.ApproximateInverse1 = 0.34f;
        this.ApproximateInverse2 = 0.55f;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.screenBottom = 0.003f;
    }

    public float getApproximateInverse1() {
        return ApproximateInverse1;
    }

    public float getApproximateInverse2() {
        return ApproximateInverse2;
    }

    public float getCoef1() {
        return Coef1;
    }

    public float getCoef2() {
        return Coef2;
    }

    public float getOffset() {
        return offset;
    }

    public float getScreenBottom() {
        return screenBottom;
    }

    public float getScreenDistance() {
        return screenDistance;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getSeparation() {
        return separation;
    }

    /**
     * The capitalised fields differ from these lower-case parameters only by case, so the bare
     * assignment reaches the field. Renaming a parameter to match its field would make the line
     * assign the parameter to itself.
     */
    public void setApproximateInverse1(float approximateInverse1) {
        ApproximateInverse1 = approximateInverse1;
    }

    public void setApproximateInverse2(float approximateInverse2) {
        ApproximateInverse2 = approximateInverse2;
    }

    public void setCoef1(float coef1) {
        Coef1 = coef1;
    }

    public void setCoef2(float coef2) {
        Coef2 = coef2;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setScreenBottom(float screenBottom) {
        this.screenBottom = screenBottom;
    }

    public void setScreenDistance(float screenDistance) {
        this.screenDistance = screenDistance;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSeparation(float separation) {
        this.separation = separation;
    }
}
