package evleNex;

public class UCircRnd {
	double v1;
	double v2;
	double rsq;
	double facterm;

	public UCircRnd(double deltaT) {
		newValue(deltaT);
	}
	
	public void newValue(double deltaT) {
		// pick a random point strictly inside the unit circle, excluding the origin
		do {
			v1 = 2.0 * Env.mtRNG.raw() - 1.0;
			v2 = 2.0 * Env.mtRNG.raw() - 1.0;
			rsq = v1*v1 + v2*v2;
		} while ((rsq >= 1.0) | (rsq == 0.0));

		// Polar-method factor: v1*sqrt(facterm) is normal with variance 2*deltaT.
		facterm = -4.0 * deltaT * Math.log(rsq) / rsq;
	}

}
